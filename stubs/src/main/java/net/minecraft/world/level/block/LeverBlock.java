// Stand-in for Minecraft's LeverBlock: flips POWERED when used.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public LeverBlock(BlockBehaviour.Properties properties) {
        super(properties, 3, 4, 6);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide()) {
            // Flips with no sound, particles or neighbour updates, unlike Minecraft's lever.
            level.setBlock(pos, state.setValue(POWERED, !state.getValue(POWERED)), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }
}
