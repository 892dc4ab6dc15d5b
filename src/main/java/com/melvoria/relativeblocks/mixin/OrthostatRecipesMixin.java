package com.melvoria.relativeblocks.mixin;

import com.melvoria.relativeblocks.blocks.VerticalSlabs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the vertical slab recipes to the recipes loaded from the data packs.
 */
@Mixin(RecipeManager.class)
public class OrthostatRecipesMixin {
    /**
     * The descriptor names the RecipeMap-returning prepare, not the bridge method that returns Object.
     */
    @Inject(method = "prepare(Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)Lnet/minecraft/world/item/crafting/RecipeMap;",
            at = @At("RETURN"), cancellable = true)
    private void relativeblocks$addOrthostatRecipes(ResourceManager manager, ProfilerFiller profiler,
            CallbackInfoReturnable<RecipeMap> info) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : info.getReturnValue().values()) {
            loaded.put(holder.id(), holder);
        }
        // The loaded recipes come first; addRecipes never returns an id that is already loaded.
        List<RecipeHolder<?>> all = new ArrayList<>(loaded.values());
        all.addAll(VerticalSlabs.addRecipes(loaded));
        info.setReturnValue(RecipeMap.create(all));
    }
}
