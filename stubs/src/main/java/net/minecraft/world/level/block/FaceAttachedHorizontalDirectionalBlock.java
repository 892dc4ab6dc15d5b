// Stand-in for Minecraft's FaceAttachedHorizontalDirectionalBlock: levers and buttons on a floor, wall or ceiling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A small box (half-width, half-length, thickness in pixels) against its floor, wall or ceiling; 15 when powered. */
public abstract class FaceAttachedHorizontalDirectionalBlock extends Block {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    private final double w;
    private final double l;
    private final double t;

    protected FaceAttachedHorizontalDirectionalBlock(BlockBehaviour.Properties properties, double halfWidth,
            double halfLength, double thickness) {
        super(properties);
        this.w = halfWidth;
        this.l = halfLength;
        this.t = thickness;
        registerDefaultState(defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING, POWERED);
    }

    /** Against the clicked face: on a floor or ceiling it faces the player's way, on a wall away from the wall. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        BlockState state = clicked.getAxis() != Direction.Axis.Y
                ? defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, clicked)
                : defaultBlockState().setValue(FACE, clicked == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING)
                        .setValue(FACING, context.getHorizontalDirection());
        // Only the clicked face is tried here; Minecraft tries each direction the player is
        // looking, nearest first, before it gives up with null.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    /** Needs a block with a support shape on the side it is attached to. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos on = pos.relative(switch (state.getValue(FACE)) {
            case FLOOR -> Direction.DOWN;
            case CEILING -> Direction.UP;
            default -> state.getValue(FACING).getOpposite();
        });
        // Any non-empty support shape is enough here, whereas Minecraft needs a sturdy face on the
        // block it attaches to.
        return !level.getBlockState(on).getBlockSupportShape(level, on).isEmpty();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        AttachFace face = state.getValue(FACE);
        if (face != AttachFace.WALL) {
            double y0 = face == AttachFace.FLOOR ? 0 : 16 - t;
            return facing.getAxis() == Direction.Axis.X ? Block.box(8 - l, y0, 8 - w, 8 + l, y0 + t, 8 + w)
                    : Block.box(8 - w, y0, 8 - l, 8 + w, y0 + t, 8 + l);
        }
        return switch (facing) {
            case SOUTH -> Block.box(8 - w, 8 - l, 0, 8 + w, 8 + l, t);
            case WEST -> Block.box(16 - t, 8 - l, 8 - w, 16, 8 + l, 8 + w);
            case EAST -> Block.box(0, 8 - l, 8 - w, t, 8 + l, 8 + w);
            default -> Block.box(8 - w, 8 - l, 16 - t, 8 + w, 8 + l, 16);
        };
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) ? 15 : 0;
    }

    /** The strong signal goes only into the block it is attached to. */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        Direction attached = switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            default -> state.getValue(FACING);
        };
        return attached == direction ? getSignal(state, level, pos, direction) : 0;
    }
}
