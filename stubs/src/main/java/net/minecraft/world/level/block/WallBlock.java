// Stand-in for Minecraft's WallBlock: a post with low arms to walls, bars, gates and solid blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final EnumProperty<WallSide> NORTH = BlockStateProperties.NORTH_WALL;
    public static final EnumProperty<WallSide> EAST = BlockStateProperties.EAST_WALL;
    public static final EnumProperty<WallSide> SOUTH = BlockStateProperties.SOUTH_WALL;
    public static final EnumProperty<WallSide> WEST = BlockStateProperties.WEST_WALL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, true).setValue(NORTH, WallSide.NONE)
                .setValue(EAST, WallSide.NONE).setValue(SOUTH, WallSide.NONE).setValue(WEST, WallSide.NONE)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(UP, NORTH, EAST, SOUTH, WEST, WATERLOGGED);
    }

    private static double height(WallSide side) {
        return side == WallSide.TALL ? 16 : 14;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses this outline, so it peaks at 16; Minecraft's wall collision is 24 high.
        VoxelShape shape = state.getValue(UP) ? Block.box(4, 0, 4, 12, 16, 12) : Shapes.empty();
        WallSide n = state.getValue(NORTH), s = state.getValue(SOUTH), w = state.getValue(WEST), e = state.getValue(EAST);
        if (n != WallSide.NONE) shape = Shapes.or(shape, Block.box(5, 0, 0, 11, height(n), 8));
        if (s != WallSide.NONE) shape = Shapes.or(shape, Block.box(5, 0, 8, 11, height(s), 16));
        if (w != WallSide.NONE) shape = Shapes.or(shape, Block.box(0, 0, 5, 8, height(w), 11));
        if (e != WallSide.NONE) shape = Shapes.or(shape, Block.box(8, 0, 5, 16, height(e), 11));
        return shape;
    }

    /** A low arm toward walls, bars, gates and solid blocks; the post stays. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        EnumProperty<WallSide> side = switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> null;
        };
        // Only horizontal arms change, and never to TALL; Minecraft also resets UP and raises arms
        // under a block above.
        return side == null ? state : state.setValue(side, joins(neighborState) ? WallSide.LOW : WallSide.NONE);
    }

    private static boolean joins(BlockState neighbour) {
        Block other = neighbour.getBlock();
        // Solid rendering stands in for a sturdy facing side; Minecraft also uses the walls tag
        // and joins gates only along their axis.
        return other instanceof WallBlock || other instanceof IronBarsBlock || other instanceof FenceGateBlock
                || neighbour.isSolidRender();
    }

    /** Placed with a low arm toward each neighbour it joins. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // WATERLOGGED stays false even in water; Minecraft reads the fluid at the spot.
        return defaultBlockState().setValue(NORTH, side(level, pos.north())).setValue(EAST, side(level, pos.east()))
                .setValue(SOUTH, side(level, pos.south())).setValue(WEST, side(level, pos.west()));
    }

    private static WallSide side(Level level, BlockPos at) {
        return joins(level.getBlockState(at)) ? WallSide.LOW : WallSide.NONE;
    }
}
