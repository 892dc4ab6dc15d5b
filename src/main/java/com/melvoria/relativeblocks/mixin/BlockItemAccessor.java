package com.melvoria.relativeblocks.mixin;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code BlockItem}'s {@code getPlacementState}.
 */
@Mixin(class_1747.class)
public interface BlockItemAccessor {
    /**
     * The string must match the target method name. The result can be null, so callers have to
     * check it.
     */
    @Invoker("getPlacementState")
    @Nullable
    class_2680 relativeblocks$invokeGetPlacementState(class_1750 context);
}
