// Stand-in for Minecraft's CraftingBookCategory: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING
}
