// Stand-in for Minecraft's ShapedRecipe: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public class ShapedRecipe implements CraftingRecipe {
    private final Recipe.CommonInfo commonInfo;
    private final CraftingRecipe.CraftingBookInfo bookInfo;
    private final ShapedRecipePattern pattern;
    /** The mod's ShapedRecipeAccessor reads this field by name. */
    private final ItemStackTemplate result;

    public ShapedRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo,
            ShapedRecipePattern pattern, ItemStackTemplate result) {
        this.commonInfo = commonInfo;
        this.bookInfo = bookInfo;
        this.pattern = pattern;
        this.result = result;
    }

    public int getWidth() {
        return pattern.width();
    }

    public int getHeight() {
        return pattern.height();
    }

    public List<Optional<Ingredient>> getIngredients() {
        return pattern.ingredients();
    }

    /** Whether the crafting grid (3 by 3, row by row) holds the pattern. */
    public boolean matches(List<ItemStack> grid) {
        return pattern.matches(grid);
    }

    public ItemStack assemble(List<ItemStack> grid) {
        return result.create();
    }
}
