package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.ClusterMemberFocus;
import com.melvoria.relativeblocks.init.BlockInit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Confines the mining crack overlay to a single cell of a cluster.
 *
 * <p>While {@code renderDamage} draws a cluster, {@link ClusterMemberFocus} is told which cluster
 * is being cracked, and it is cleared again afterwards.
 */
@Mixin(class_776.class)
@Environment(EnvType.CLIENT)
public class ClusterDamageMixin {

    /**
     * Only clusters start a focus, so other blocks crack normally.
     */
    @Inject(method = "renderDamage", at = @At("HEAD"))
    private void relativeblocks$onlyCrackOneMember(class_2680 state, class_2338 pos, class_1920 world,
                                                   class_4587 matrices, class_4588 vertexConsumer,
                                                   CallbackInfo info) {
        if (state.method_27852(BlockInit.BLOCK_CLUSTER)) {
            ClusterMemberFocus.beginDamage(pos);
        }
    }

    /**
     * This runs for every state, cluster or not, so endDamage also gets called when no beginDamage
     * preceded it. It clears the focus before the next block is drawn.
     */
    @Inject(method = "renderDamage", at = @At("RETURN"))
    private void relativeblocks$doneCracking(class_2680 state, class_2338 pos, class_1920 world,
                                             class_4587 matrices, class_4588 vertexConsumer,
                                             CallbackInfo info) {
        ClusterMemberFocus.endDamage();
    }
}
