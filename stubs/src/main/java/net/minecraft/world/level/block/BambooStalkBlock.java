// Stand-in for Minecraft's BambooStalkBlock: a thin stalk that a random tick grows one block into the air above.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BambooStalkBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(5.0, 0.0, 5.0, 11.0, 16.0, 11.0);
    private static final VoxelShape COLLISION_SHAPE = Block.box(6.5, 0.0, 6.5, 9.5, 16.0, 9.5);
    private static final int MAX_HEIGHT = 16;

    public BambooStalkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE;
    }

    /** Grows into the air above while the stalk (this block and the bamboo below it) is under 16 tall. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int height = 1;
        for (BlockPos below = pos.below(); height < MAX_HEIGHT && level.getBlockState(below).is(this); below = below.below()) {
            height++;
        }
        if (height < MAX_HEIGHT && level.getBlockState(pos.above()).isAir()) {
            level.setBlock(pos.above(), defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
