// Stand-in for Minecraft's ItemDisplayContext: only what relativeblocks calls.
package net.minecraft.world.item;

/** Where an item is drawn; the mod only passes it along. */
public enum ItemDisplayContext {
    NONE,
    GUI
}
