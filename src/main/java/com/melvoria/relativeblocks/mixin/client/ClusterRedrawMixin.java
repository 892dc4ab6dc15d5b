package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity;
import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds back the redraw of a cluster that has just replaced another block but has no members yet, so the client does
 * not briefly show an empty cluster. The replaced block stands in until the members arrive.
 */
@Mixin(ClientLevel.class)
public class ClusterRedrawMixin {
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"), cancellable = true)
    private void relativeblocks$waitForMembers(BlockPos pos, BlockState oldState, BlockState newState, int flags,
            CallbackInfo info) {
        if (arrivingEmpty(pos, oldState, newState)) info.cancel();
    }

    /**
     * Both redraw entry points share one check, so neither can draw the empty cluster early.
     */
    @Inject(method = "setBlocksDirty", at = @At("HEAD"), cancellable = true)
    private void relativeblocks$waitForMembersToo(BlockPos pos, BlockState oldState, BlockState newState,
            CallbackInfo info) {
        if (arrivingEmpty(pos, oldState, newState)) info.cancel();
    }

    private boolean arrivingEmpty(BlockPos pos, BlockState oldState, BlockState newState) {
        // Only a change from a non-cluster into a cluster is held back; cluster-to-cluster updates
        // always redraw.
        if (!newState.is(BlockInit.BLOCK_CLUSTER) || oldState.is(BlockInit.BLOCK_CLUSTER)) return false;
        if (((ClientLevel) (Object) this).getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster
                && cluster.memberCount() == 0) {
            // keep showing the replaced block until the cluster has members
            cluster.setStandIn(oldState);
            return true;
        }
        return false;
    }
}
