/*
 * Client-only hook on the block render dispatcher that brackets each breaking-texture render. At
 * the head it records a cluster block's position as the one being damaged, and on return it clears
 * that record. The begin and end calls pair up around the vanilla drawing, so the focus holds only
 * while the crack overlay is drawn.
 */
package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.ClusterMemberFocus;
import com.melvoria.relativeblocks.init.BlockInit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Confines the mining crack overlay to a single cell of a cluster.
 *
 * <p>While {@code renderBreakingTexture} draws a cluster, {@link ClusterMemberFocus} is told which cluster
 * is being cracked, and it is cleared again afterwards.
 */
@Mixin(BlockRenderDispatcher.class)
@Environment(EnvType.CLIENT)
public class ClusterDamageMixin {

    /**
     * Runs before vanilla draws the crack, so the focus is already set when the cluster's model is
     * rendered.
     */
    @Inject(method = "renderBreakingTexture", at = @At("HEAD"))
    private void relativeblocks$onlyCrackOneMember(BlockState state, BlockPos pos, BlockAndTintGetter world,
                                                   PoseStack matrices, VertexConsumer vertexConsumer,
                                                   CallbackInfo info) {
        // Only cluster blocks set a focus; other blocks get their crack overlay unchanged.
        if (state.is(BlockInit.BLOCK_CLUSTER)) {
            ClusterMemberFocus.beginDamage(pos);
        }
    }

    @Inject(method = "renderBreakingTexture", at = @At("RETURN"))
    private void relativeblocks$doneCracking(BlockState state, BlockPos pos, BlockAndTintGetter world,
                                             PoseStack matrices, VertexConsumer vertexConsumer,
                                             CallbackInfo info) {
        // Called for every block, including ones that never began damage, so no cluster focus
        // carries over into later rendering.
        ClusterMemberFocus.endDamage();
    }
}
