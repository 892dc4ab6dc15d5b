// Stand-in for Minecraft's ItemOwner: only what relativeblocks calls.
package net.minecraft.world.entity;

/** Something that holds or shows items; only named as a type by the mod. */
public interface ItemOwner {
}
