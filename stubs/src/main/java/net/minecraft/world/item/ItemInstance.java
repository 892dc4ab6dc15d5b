// Stand-in for Minecraft's ItemInstance: only what relativeblocks calls.
package net.minecraft.world.item;

/** Something that stands for items (a stack or a template); the mod only tests its kind. */
public interface ItemInstance {
}
