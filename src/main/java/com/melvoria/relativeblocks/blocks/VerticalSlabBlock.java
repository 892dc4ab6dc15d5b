/*
 * A slab stood on a horizontal edge, built from a source slab whose properties, light, map colour,
 * name, double state, mining speed and tool rule it borrows. FACING names the half the block
 * occupies (NORTH covers z 0 to 8), so the open half is always opposite FACING. facingFor and
 * reachesOpenHalf hold the placement geometry, and MixedSlabs uses them too. Placing this block
 * again into its open half goes through canBeReplaced and then getStateForPlacement, which returns
 * the source's double slab. Waterlogging follows the usual still-water pattern.
 */
package com.melvoria.relativeblocks.blocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A slab stood on its edge, filling half of a block along a horizontal axis. Two of the same
 * kind in one block make the source's double slab.
 */
public class VerticalSlabBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * Box coordinates are in sixteenths; each box covers the half of the block on the side its
     * name gives.
     */
    private static final VoxelShape NORTH = Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 8.0D);
    private static final VoxelShape SOUTH = Block.box(0.0D, 0.0D, 8.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape WEST = Block.box(0.0D, 0.0D, 0.0D, 8.0D, 16.0D, 16.0D);
    private static final VoxelShape EAST = Block.box(8.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    private final SlabBlock source;

    public VerticalSlabBlock(SlabBlock source, ResourceKey<Block> key) {
        // propertiesOf runs before the source field is assigned, which is why it takes the source
        // as a parameter.
        super(propertiesOf(source).setId(key));
        this.source = source;
        registerDefaultState(this.getStateDefinition().any().setValue(FACING, Direction.NORTH)
                .setValue(WATERLOGGED, false));
    }

    private static BlockBehaviour.Properties propertiesOf(SlabBlock source) {
        // Light and map colour are read once from the source slab's default state.
        BlockState slab = source.defaultBlockState();
        // Light is captured as a fixed number, so every state of this block emits what the
        // source's default state emits; the lambda ignores its state.
        int light = slab.getLightEmission();
        // No world exists at construction, so an empty getter at the origin stands in and the
        // colour is fixed from then on.
        MapColor color = slab.getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        return BlockBehaviour.Properties.ofFullCopy(source).lightLevel(state -> light).mapColor(color);
    }

    public SlabBlock getSource() {
        return source;
    }

    /** The block two of these make together. */
    public BlockState doubled() {
        // The source's double state, with water cleared when the source slab can be waterlogged.
        BlockState state = source.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE);
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
                ? state.setValue(BlockStateProperties.WATERLOGGED, false) : state;
    }

    @Override
    public MutableComponent getName() {
        String slab = source.getName().getString();
        // Strips a trailing " Slab" from the source's display name (for example "Oak Slab" gives
        // "Oak") and passes the rest to the orthostat translation; a name without that suffix is
        // passed whole.
        String material = slab.endsWith(" Slab") ? slab.substring(0, slab.length() - " Slab".length()) : slab;
        return Component.translatable("block.relativeblocks.orthostat", material);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // FACING only holds horizontal values, so the default arm covers NORTH.
        return switch (state.getValue(FACING)) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        // Light is blocked by the half shape instead of a full cube.
        return true;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        // When the position already holds this block, which canBeReplaced allowed, the two halves
        // become the source's double slab.
        if (ctx.getLevel().getBlockState(pos).is(this)) {
            return doubled();
        }
        // Only a water source sets WATERLOGGED, because flowing water is a different fluid type.
        FluidState fluid = ctx.getLevel().getFluidState(pos);
        return defaultBlockState()
                .setValue(FACING, facingFor(ctx.getClickedFace(), ctx.getClickLocation(),
                        ctx.getClickedPos(), ctx.getHorizontalDirection()))
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    /**
     * The facing for a placement: against a block's side, toward that block; against the top or
     * bottom, toward the half along the look axis that the hit lies in.
     */
    static Direction facingFor(Direction side, Vec3 hit, BlockPos pos, Direction look) {
        // A side face makes the slab face back toward the clicked block; clicking a block's EAST
        // face gives WEST, against that block.
        if (side.getAxis().isHorizontal()) {
            return side.getOpposite();
        }
        // On a top or bottom face the half is chosen by where the hit lies along the look axis;
        // looking NORTH with a hit at z 10.3 in block z 10 gives an offset of -0.2, so the result
        // is NORTH.
        double off = offsetAlong(hit, pos, look.getAxis());
        if (Math.abs(off) < 1.0E-4D) {
            return look; // dead centre; trust the player's facing
        }
        return Direction.fromAxisAndDirection(look.getAxis(),
                off > 0.0D ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
    }

    private static double offsetAlong(Vec3 hit, BlockPos pos, Direction.Axis axis) {
        // Signed distance of the hit from the block centre, from -0.5 to 0.5; every axis other
        // than X is read as Z, and callers only pass horizontal axes.
        return axis == Direction.Axis.X ? hit.x - pos.getX() - 0.5D : hit.z - pos.getZ() - 0.5D;
    }

    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        ItemStack stack = context.getItemInHand();
        // Only the same orthostat item can merge into this block.
        if (!stack.is(asItem())) {
            return false;
        }
        // A placement that did not click this block directly is accepted without the half test.
        if (!context.replacingClickedOnBlock()) {
            return true;
        }
        return reachesOpenHalf(state, context.getClickedFace(), context.getClickLocation(), context.getClickedPos());
    }

    /**
     * Whether a click on {@code side} lands in the open half: the open face always does, the
     * opposite face never, and a perpendicular face when the hit lies on the open side of the centre.
     */
    static boolean reachesOpenHalf(BlockState state, Direction side, Vec3 hit, BlockPos pos) {
        // For example, FACING NORTH makes SOUTH the open side, so the SOUTH face returns true and
        // the NORTH face false; a top-face hit with offset +0.3 along Z returns true.
        Direction open = state.getValue(FACING).getOpposite();
        if (side == open) {
            return true;
        }
        if (side.getAxis() == open.getAxis()) {
            return false;
        }
        double off = offsetAlong(hit, pos, open.getAxis());
        return open.getAxisDirection() == Direction.AxisDirection.POSITIVE ? off > 0.0D : off < 0.0D;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged state reports a still water source.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader world, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (state.getValue(WATERLOGGED)) {
            // Water gets a tick whenever a neighbour changes, so it can flow out from the
            // waterlogged half.
            ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(world));
        }
        return super.updateShape(state, world, ticks, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that the mirror gives for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        // Mines at the speed of the source's double slab.
        return doubled().getDestroyProgress(player, world, pos);
    }

    /**
     * Uses this block's loot table when it has a non-empty one; otherwise drops itself, provided
     * the tool suits the double slab where that needs the correct tool.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        MinecraftServer server = builder.getLevel().getServer();
        // A non-empty loot table from the reloadable registries takes over the drops entirely.
        if (getLootTable().isPresent()
                && server.reloadableRegistries().getLootTable(getLootTable().get()) != LootTable.EMPTY) {
            return super.getDrops(state, builder);
        }
        ItemInstance tool = builder.getOptionalParameter(LootContextParams.TOOL);
        // Otherwise one of itself drops when the double slab needs no correct tool, or when the
        // tool is an item stack correct for it; a missing tool fails that check.
        boolean harvested = !doubled().requiresCorrectToolForDrops()
                || tool instanceof ItemStack stack && stack.isCorrectToolForDrops(doubled());
        return harvested ? List.of(new ItemStack(this)) : List.of();
    }
}
