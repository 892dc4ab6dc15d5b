// Stand-in for Minecraft's CrossCollisionBlock: a post with arms to the four sides (fences, bars).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class CrossCollisionBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private final double postHalf;
    private final double armHalf;

    /** Half-widths of the post and of the arms, in pixels. */
    protected CrossCollisionBlock(BlockBehaviour.Properties properties, double postHalf, double armHalf) {
        super(properties);
        this.postHalf = postHalf;
        this.armHalf = armHalf;
        registerDefaultState(defaultBlockState().setValue(NORTH, false).setValue(EAST, false)
                .setValue(SOUTH, false).setValue(WEST, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED);
    }

    /** Whether an arm reaches toward this neighbour. */
    protected abstract boolean connectsTo(BlockState neighbour);

    /**
     * This stub has no collision shape of its own, so a fence collides at this 16-pixel-high
     * shape, whereas Minecraft's fence collides 24 pixels high.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double p = postHalf, a = armHalf;
        VoxelShape shape = Block.box(8 - p, 0, 8 - p, 8 + p, 16, 8 + p);
        if (state.getValue(NORTH)) shape = Shapes.or(shape, Block.box(8 - a, 0, 0, 8 + a, 16, 8));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, Block.box(8 - a, 0, 8, 8 + a, 16, 16));
        if (state.getValue(WEST)) shape = Shapes.or(shape, Block.box(0, 0, 8 - a, 8, 16, 8 + a));
        if (state.getValue(EAST)) shape = Shapes.or(shape, Block.box(8, 0, 8 - a, 16, 16, 8 + a));
        return shape;
    }

    /** Placed with an arm toward each neighbour it connects to. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // WATERLOGGED always stays false on placement here, whereas Minecraft's fences and bars
        // start waterlogged when placed into water.
        BlockState state = defaultBlockState();
        for (Direction direction : Direction.Plane.HORIZONTAL)
            state = withSide(state, direction, context.getLevel().getBlockState(context.getClickedPos().relative(direction)));
        return state;
    }

    /** The state with its arm toward {@code direction} set by whether it connects to the neighbour there. */
    protected BlockState withSide(BlockState state, Direction direction, BlockState neighborState) {
        BooleanProperty side = switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> null;
        };
        return side == null ? state : state.setValue(side, connectsTo(neighborState));
    }
}
