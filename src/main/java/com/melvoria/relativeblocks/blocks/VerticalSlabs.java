package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.config.RelativeBlocksConfig;
import com.melvoria.relativeblocks.mixin.ShapedRecipeAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.registry.RegistryEntryAddedCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;

/**
 * The registration of one vertical slab, with its item, for each slab, and
 * the crafting recipes worked out for them.
 */
public final class VerticalSlabs {

    /** Vertical slabs by the slab they are made from, in registration order. */
    private static final Map<SlabBlock, VerticalSlabBlock> BY_SOURCE = new LinkedHashMap<>();

    private VerticalSlabs() {
    }

    public static Collection<VerticalSlabBlock> all() {
        // This is a read-only view that reflects later registrations.
        return Collections.unmodifiableCollection(BY_SOURCE.values());
    }

    public static void register() {
        // Every slab already registered, and those registered later.
        for (Identifier id : new ArrayList<>(BuiltInRegistries.BLOCK.keySet())) {
            consider(id, BuiltInRegistries.BLOCK.getValue(id));
        }
        RegistryEntryAddedCallback.event(BuiltInRegistries.BLOCK).register((rawId, id, block) -> consider(id, block));

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS).register(output -> {
            // Each right after its own slab.
            for (VerticalSlabBlock vertical : BY_SOURCE.values()) {
                output.insertAfter(vertical.getSource(), vertical);
            }
        });
    }

    private static void consider(Identifier id, Block block) {
        // Each slab is handled once, and only slabs whose state has the TYPE property are used.
        if (!(block instanceof SlabBlock slab) || BY_SOURCE.containsKey(slab)
            || !slab.defaultBlockState().hasProperty(SlabBlock.TYPE)) {
            return;
        }
        if (RelativeBlocksConfig.noOrthostat(id)) {
            RelativeBlocks.LOGGER.info("No orthostat for {}: kept out by the config", id);
            return;
        }
        Identifier verticalId = idFor(id);
        // A slab the vertical one cannot be made from is skipped rather than
        // failing the whole registration.
        VerticalSlabBlock made;
        try {
            made = new VerticalSlabBlock(slab, ResourceKey.create(Registries.BLOCK, verticalId));
        } catch (RuntimeException e) {
            RelativeBlocks.LOGGER.warn("No orthostat for {}: it could not be made from the slab", id, e);
            return;
        }
        // The registered block is used from here on, so the item and the map refer to it.
        VerticalSlabBlock vertical = Registry.register(BuiltInRegistries.BLOCK, verticalId, made);
        // The item takes its name from the vertical block.
        BlockItem item = new BlockItem(vertical, new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, verticalId))
            .useBlockDescriptionPrefix()) {
            @Override
            public Component getName(ItemStack stack) {
                return vertical.getName();
            }
        };
        Registry.register(BuiltInRegistries.ITEM, verticalId, item);
        // This maps the block to this item in Item.BY_BLOCK, so looking up the block's item finds
        // it.
        item.registerBlocks(Item.BY_BLOCK, item);
        // The slab is recorded only once both the block and the item are registered.
        BY_SOURCE.put(slab, vertical);
    }

    /** The mod's id for a slab's vertical form, keeping the slab's namespace and path. */
    private static Identifier idFor(Identifier slab) {
        // For example, minecraft:oak_slab becomes vertical_slab/minecraft/oak_slab under the mod's
        // namespace.
        return RelativeBlocks.id("vertical_slab/" + slab.getNamespace() + "/" + slab.getPath());
    }

    /**
     * A recipe for each vertical slab whose slab is crafted from a row of three
     * of one ingredient: the same ingredient stacked in a column makes the
     * vertical slab. A recipe already present under the same id is kept.
     */
    public static List<RecipeHolder<?>> addRecipes(Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes) {
        // Sorted so the same recipe is picked for a slab every time.
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes.values());
        sorted.sort(Comparator.comparing(holder -> holder.id().identifier()));

        List<RecipeHolder<?>> all = new ArrayList<>();
        // Only the first suitable recipe for a slab, in sorted order, is turned into a vertical
        // slab recipe.
        List<SlabBlock> done = new ArrayList<>();
        for (RecipeHolder<?> holder : sorted) {
            if (!(holder.value() instanceof ShapedRecipe recipe)) {
                continue;
            }
            ItemStackTemplate output = ((ShapedRecipeAccessor) recipe).relativeblocks$getResult();
            // Only recipes whose result is a slab with a registered vertical form are considered.
            if (!(Block.byItem(output.item().value()) instanceof SlabBlock slab)
                || done.contains(slab) || !BY_SOURCE.containsKey(slab)) {
                continue;
            }
            Ingredient ingredient = rowOfThree(recipe);
            if (ingredient == null) {
                continue;
            }
            VerticalSlabBlock vertical = BY_SOURCE.get(slab);
            // The recipe id is the vertical block's own id.
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE,
                BuiltInRegistries.BLOCK.getKey(vertical));
            if (recipes.containsKey(key)) {
                continue;
            }
            // The slab recipe's output count carries over: a recipe making 6 slabs makes 6
            // vertical slabs.
            all.add(new RecipeHolder<>(key, stacked(ingredient, vertical, output.count())));
            done.add(slab);
        }
        // This count equals the number of recipes returned.
        RelativeBlocks.LOGGER.info("Worked out {} vertical slab recipes", done.size());
        return all;
    }

    /** The ingredient of a 3x1 recipe with the same ingredient in all three slots, or null. */
    private static Ingredient rowOfThree(ShapedRecipe recipe) {
        // Only a single row exactly three wide qualifies.
        if (recipe.getWidth() != 3 || recipe.getHeight() != 1) {
            return null;
        }
        List<Optional<Ingredient>> row = recipe.getIngredients();
        if (row.size() != 3 || row.get(0).isEmpty()) {
            return null;
        }
        Ingredient first = row.get(0).get();
        for (Optional<Ingredient> slot : row) {
            // Every slot must be filled and equal to the first, so mixed or partly empty rows are
            // rejected.
            if (slot.isEmpty() || !slot.get().equals(first)) {
                return null;
            }
        }
        return first;
    }

    private static ShapedRecipe stacked(Ingredient ingredient, VerticalSlabBlock vertical, int count) {
        // The pattern is one column of three, the row of the slab recipe turned upright.
        return new ShapedRecipe(new Recipe.CommonInfo(true),
            new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.BUILDING, ""),
            ShapedRecipePattern.of(Map.of('#', ingredient), "#", "#", "#"),
            new ItemStackTemplate(vertical.asItem(), count));
    }
}
