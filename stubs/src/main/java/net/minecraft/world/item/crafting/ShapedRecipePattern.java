// Stand-in for Minecraft's ShapedRecipePattern: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;

/** A grid of ingredients, row by row; a space is an empty slot. */
public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;

    private ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        // Unlike the game, blank edge rows and columns are not trimmed, and unused key symbols,
        // empty patterns and ones over 3 wide or tall are not refused.
        int width = rows.length == 0 ? 0 : rows[0].length();
        List<Optional<Ingredient>> ingredients = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) {
                throw new IllegalArgumentException("Pattern rows differ in width");
            }
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') {
                    ingredients.add(Optional.empty());
                } else if (key.containsKey(symbol)) {
                    ingredients.add(Optional.of(key.get(symbol)));
                } else {
                    throw new IllegalArgumentException("Pattern uses undefined symbol '" + symbol + "'");
                }
            }
        }
        return new ShapedRecipePattern(width, rows.length, List.copyOf(ingredients));
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }

    /** Whether the 3 by 3 grid holds the pattern at some place, every other slot empty (not mirrored). */
    public boolean matches(List<ItemStack> grid) {
        // The grid is taken as 3 by 3; the game uses the input's own size.
        for (int dx = 0; dx + width <= 3; dx++) {
            for (int dy = 0; dy + height <= 3; dy++) {
                if (matchesAt(grid, dx, dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(List<ItemStack> grid, int dx, int dy) {
        for (int i = 0; i < 9; i++) {
            int x = i % 3 - dx;
            int y = i / 3 - dy;
            Optional<Ingredient> slot = x >= 0 && x < width && y >= 0 && y < height
                    ? ingredients.get(y * width + x) : Optional.empty();
            if (slot.isPresent() ? !slot.get().test(grid.get(i)) : !grid.get(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
