package com.melvoria.relativeblocks.mixin;

import com.melvoria.relativeblocks.blocks.RelativePlacement;
import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a plain fence, bars or wall beside a cluster connect to the member of it that it pairs with. Members are
 * left alone: the cluster updates them against what they see beside them.
 */
@Mixin({FenceBlock.class, IronBarsBlock.class, WallBlock.class})
public class PlainBarrierJoinMixin {
    /** A cluster beside is seen as the member this block connects to; with none, it stays the cluster. */
    @ModifyVariable(method = "updateShape", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private BlockState relativeblocks$seeMember(BlockState neighborState, BlockState state, LevelReader level,
            ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos) {
        if (!neighborState.is(BlockInit.BLOCK_CLUSTER) || !direction.getAxis().isHorizontal()
                || level.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)) return neighborState;
        BlockState member = RelativePlacement.seenByPlain(level, state, direction, neighborPos);
        return member != null ? member : neighborState;
    }

    /** The change on one side may change which members the clusters on the other sides pair with. */
    @Inject(method = "updateShape", at = @At("RETURN"), cancellable = true)
    private void relativeblocks$rejoinClusters(BlockState state, LevelReader level, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random,
            CallbackInfoReturnable<BlockState> info) {
        if (level.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)) return;
        info.setReturnValue(RelativePlacement.rejoinClusters(level, ticks, pos, info.getReturnValue(), direction, random));
    }
}
