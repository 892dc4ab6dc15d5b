// Stand-in for Minecraft's ShapedRecipePattern: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
}
