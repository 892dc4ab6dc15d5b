// Stand-in for Minecraft's IronBarsBlock: joins bars, walls and solid blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties, 1, 1);
    }

    @Override
    protected boolean connectsTo(BlockState neighbour) {
        // Tests whether the neighbour renders solid, whereas Minecraft tests for a sturdy face
        // toward the bars.
        return neighbour.getBlock() instanceof IronBarsBlock || neighbour.getBlock() instanceof WallBlock
                || neighbour.isSolidRender();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return withSide(state, direction, neighborState);
    }
}
