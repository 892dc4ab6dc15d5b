// Stand-in for Minecraft's BlockAndTintGetter (with Fabric API's render data lookup): only what relativeblocks calls.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public interface BlockAndTintGetter extends BlockGetter {
    /** The render data of the block entity at pos, or null. */
    @Nullable
    default Object getBlockEntityRenderData(BlockPos pos) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : blockEntity.getRenderData();
    }
}
