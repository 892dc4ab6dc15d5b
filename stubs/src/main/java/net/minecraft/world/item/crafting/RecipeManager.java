// Stand-in for Minecraft's RecipeManager: the recipes of data/<namespace>/recipe/*.json on the class path.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStackTemplate;

public class RecipeManager {
    private RecipeMap recipes = RecipeMap.create(List.of());

    /** A data pack load: the recipes are read (prepare), then taken in (apply). */
    public void reload(ResourceManager manager) {
        ProfilerFiller profiler = new ProfilerFiller() {
        };
        apply(prepare(manager, profiler), manager, profiler);
    }

    /** Reads each recipe file; only shaped crafting recipes with plain item keys are known to the stand-in. */
    protected RecipeMap prepare(ResourceManager manager, ProfilerFiller profiler) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        // The manager argument is ignored; files come from the class path, where the game reads
        // the given data packs.
        ResourceManager.listResourceStacks("data", "recipe").forEach((file, texts) -> {
            JsonObject json = JsonParser.parseString(texts.get(texts.size() - 1)).getAsJsonObject();
            // Other recipe types are skipped; the game loads every type.
            if (!json.get("type").getAsString().equals("minecraft:crafting_shaped")) return;
            Map<Character, Ingredient> key = new HashMap<>();
            json.getAsJsonObject("key").entrySet().forEach(entry -> key.put(entry.getKey().charAt(0),
                    Ingredient.of(BuiltInRegistries.ITEM.getValue(Identifier.tryParse(entry.getValue().getAsString())))));
            String[] rows = json.getAsJsonArray("pattern").asList().stream().map(row -> row.getAsString()).toArray(String[]::new);
            JsonObject result = json.getAsJsonObject("result");
            ItemStackTemplate made = new ItemStackTemplate(BuiltInRegistries.ITEM.getValue(Identifier.tryParse(
                    result.get("id").getAsString())), result.has("count") ? result.get("count").getAsInt() : 1);
            String path = file.getPath().substring("recipe/".length(), file.getPath().length() - ".json".length());
            // Category BUILDING, empty group and notification are fixed; the game reads them from
            // the file.
            loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(file.getNamespace(), path)),
                    new ShapedRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.BUILDING, ""),
                            ShapedRecipePattern.of(key, rows), made)));
        });
        return RecipeMap.create(loaded);
    }

    protected void apply(RecipeMap recipes, ResourceManager manager, ProfilerFiller profiler) {
        this.recipes = recipes;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }
}
