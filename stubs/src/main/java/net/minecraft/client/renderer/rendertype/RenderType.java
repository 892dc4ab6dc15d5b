// Stand-in for Minecraft's RenderType: only what relativeblocks names.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
