// Stand-in for Minecraft's ItemModelResolver: only what relativeblocks names.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
