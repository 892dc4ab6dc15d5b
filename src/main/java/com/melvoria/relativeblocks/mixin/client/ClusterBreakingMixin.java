package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Leaves the breaking of a cluster to the server: the client does not destroy the cluster locally and waits for the
 * server's update instead.
 */
@Mixin(MultiPlayerGameMode.class)
public class ClusterBreakingMixin {
    /**
     * Runs at HEAD, before vanilla touches the block, so setting a return value skips the local
     * destruction entirely.
     */
    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void relativeblocks$leaveClusterToTheServer(BlockPos pos, CallbackInfoReturnable<Boolean> info) {
        Minecraft client = Minecraft.getInstance();
        // With no level loaded there is nothing to inspect, so vanilla handling proceeds
        // unchanged.
        if (client.level != null && client.level.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)) {
            // report the block as destroyed without touching the local world
            info.setReturnValue(true);
        }
    }
}
