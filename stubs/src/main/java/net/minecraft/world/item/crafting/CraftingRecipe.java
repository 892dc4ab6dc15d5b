// Stand-in for Minecraft's CraftingRecipe: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A crafting-table recipe; its input is the grid's stacks. */
public interface CraftingRecipe extends Recipe<List<ItemStack>> {
    /** Where the recipe shows in the recipe book, and its group there. */
    record CraftingBookInfo(CraftingBookCategory category, String group) {
    }
}
