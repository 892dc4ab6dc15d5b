/*
 * Mixin invoker interface that lets mod code call the placement-state lookup of any BlockItem by
 * casting that item to this interface.
 */
package com.melvoria.relativeblocks.mixin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code BlockItem}'s {@code getPlacementState}.
 */
@Mixin(BlockItem.class)
public interface BlockItemAccessor {
    /**
     * Returns whatever BlockItem's placement-state lookup returns for the given context, which may
     * be null.
     */
    @Invoker("getPlacementState")
    @Nullable
    BlockState relativeblocks$invokeGetPlacementState(BlockPlaceContext context);
}
