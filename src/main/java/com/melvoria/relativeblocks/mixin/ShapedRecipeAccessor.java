/*
 * Lets code read the result template of a ShapedRecipe through a getter that Mixin adds to the
 * class.
 */
package com.melvoria.relativeblocks.mixin;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the result of a shaped recipe.
 */
@Mixin(ShapedRecipe.class)
public interface ShapedRecipeAccessor {
    /**
     * Mixin generates this getter to return the field named result.
     */
    @Accessor("result")
    ItemStackTemplate relativeblocks$getResult();
}
