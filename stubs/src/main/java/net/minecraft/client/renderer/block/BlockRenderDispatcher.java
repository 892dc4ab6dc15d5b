// Stand-in for Minecraft's BlockRenderDispatcher: only what relativeblocks's mixins target.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Draws the crack overlay of a block being broken: the quads of the block's model, into the consumer. */
    public void renderBreakingTexture(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
            VertexConsumer consumer) {
        Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)
                .emitQuads(consumer, level, pos, state, RandomSource.create(42L), face -> false);
    }
}
