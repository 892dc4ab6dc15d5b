package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.init.BlockInit;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A block holding up to four member block states, one per quadrant cell, stored in its block entity. Shapes,
 * signals, light, interactions and ticks are forwarded to the members.
 */
public class BlockClusterBlock extends BaseEntityBlock {
    /**
     * Light level runs from 0 to 15.
     */
    public static final IntegerProperty LIGHT_LEVEL = IntegerProperty.create("light_level", 0, 15);
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    // Block-update flags for swapping a member in (invisible, known shape, no drops) and back out (clients,
    // known shape, no drops).
    private static final int SWAP_IN_FLAGS = Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;
    private static final int SWAP_OUT_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;

    /** Furthest the column scan reaches up or down from the starting position. */
    private static final int COLUMN_REACH = 16;

    public BlockClusterBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // A new cluster starts unlit and not filled.
        this.registerDefaultState(this.defaultBlockState()
                .setValue(LIGHT_LEVEL, 0)
                .setValue(FILLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIGHT_LEVEL, FILLED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockClusterBlockEntity(pos, state);
    }

    @Override
    public void animateTick(BlockState state, Level world, BlockPos pos, RandomSource random) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return;
        }

        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member == null) {
                continue;
            }
            // Shift the member's particles into its own quadrant while it animates.
            ClusterParticleOffset.begin(cluster.cellOffsetX(cell), cluster.cellOffsetZ(cell));
            // The offset is ended in finally, so an exception in a member's animation cannot leave
            // later particles shifted.
            try {
                member.getBlock().animateTick(member, world, pos, random);
            } finally {
                ClusterParticleOffset.end();
            }
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always a signal source, so neighbours query the members even when none gives power; the
        // answer is then 0.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
        // The weak signal is the strongest among the members, each asked at the cluster's own
        // position.
        return strongestMemberPower(world, pos, direction, false);
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
        return strongestMemberPower(world, pos, direction, true);
    }

    private int strongestMemberPower(BlockGetter world, BlockPos pos, Direction direction, boolean strong) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return 0;
        }
        int power = 0;
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member != null) {
                power = Math.max(power, strong
                        ? member.getDirectSignal(world, pos, direction)
                        : member.getSignal(world, pos, direction));
            }
        }
        return power;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // Filled clusters block light completely; others let it through.
        return state.getValue(FILLED) ? 15 : 0;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        if (world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
            // Breaking speed follows the member under the crosshair; with none, the cluster's own
            // speed applies.
            BlockState target = RelativePlacement.memberUnderCrosshair(player, pos, cluster);
            if (target != null) {
                return target.getDestroyProgress(player, world, pos);
            }
        }
        return super.getDestroyProgress(state, player, world, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape = combinedShape(world, pos, false);

        // Fall back to a full block when no member contributes an outline.
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Unlike the outline, there is no full-block fallback, so a cluster with no members has no
        // collision.
        return combinedShape(world, pos, true);
    }

    /** Union of every occupied member's shape at its quadrant offset - empty if no members. */
    private VoxelShape combinedShape(BlockGetter world, BlockPos pos, boolean collision) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return Shapes.empty();
        }
        VoxelShape combined = Shapes.empty();
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            VoxelShape shape = cellShape(world, pos, cluster, cell, collision);
            if (!shape.isEmpty()) {
                combined = Shapes.or(combined, shape);
            }
        }
        return combined;
    }

    /**
     * One member's shape in cluster coordinates. Members laid out as barriers take their shape from
     * {@link BarrierLayout#shape}; everything else is the member's own shape moved by its cell offset. The result
     * is cached on the block entity.
     */
    public static VoxelShape cellShape(BlockGetter world, BlockPos pos, BlockClusterBlockEntity cluster, int cell, boolean collision) {
        BlockState member = cluster.getCell(cell);
        if (member == null) {
            return Shapes.empty();
        }

        // The cache is keyed by cell and by the collision flag. A cached shape already includes
        // the cell offset.
        VoxelShape cached = cluster.cachedShape(cell, collision);
        if (cached != null) {
            return cached;
        }

        BlockClusterBlockEntity.RenderData data = cluster.getRenderData();

        VoxelShape shape;
        if (BarrierLayout.lays(data, member)) {
            shape = BarrierLayout.shape(BarrierLayout.of(world), pos, data, cell, collision);
        } else {
            shape = memberShape(world, pos, member, collision)
                    .move(cluster.cellOffsetX(cell), cluster.cellOffsetY(cell), cluster.cellOffsetZ(cell));
        }

        cluster.cacheShape(cell, collision, shape);
        return shape;
    }

    /**
     * A member's own shape at the cluster's pos, with the member's position-based offset taken back out.
     */
    public static VoxelShape memberShape(BlockGetter world, BlockPos pos, BlockState member, boolean collision) {
        VoxelShape shape = collision
                ? member.getCollisionShape(world, pos)
                : member.getShape(world, pos);
        // The offset is removed only for members with an offset function and a non-empty shape.
        // The cell offset is then applied alone.
        if (shape.isEmpty() || !member.hasOffsetFunction()) {
            return shape;
        }

        Vec3 nudge = member.getOffset(pos);
        return shape.move(-nudge.x, -nudge.y, -nudge.z);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader world, BlockPos pos) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return true;
        }

        boolean anyMember = false;
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member == null) {
                continue;
            }

            anyMember = true;
            if (member.canSurvive(world, pos)) {
                return true;
            }
        }
        // True when some member survives or when there are no members at all. False only when
        // members exist and none of them survive.
        return !anyMember;
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter world, BlockPos pos) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return Shapes.empty();
        }

        // Support is the union of the members' own support shapes.
        VoxelShape combined = Shapes.empty();
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member == null) {
                continue;
            }

            // Every member's support shape counts, so the cluster supports wherever any member
            // would.
            combined = Shapes.or(combined, member.getBlockSupportShape(world, pos));
        }
        return combined;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader world, ScheduledTickAccess tickView, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // The cluster breaks only when canSurvive fails, meaning no member can stay. Otherwise a
        // tick is scheduled one tick later.
        if (!state.canSurvive(world, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        // Members are re-checked on the next tick.
        tickView.scheduleTick(pos, this, 1);
        return super.updateShape(state, world, tickView, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client nothing is forwarded, because member interactions swap blocks in the world
        // and run only on the server.
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        InteractionResult result = interactWithMember(world, pos, hit, target -> {
            InteractionResult memberResult = target.useItemOn(stack, world, player, hand, hit);
            // Any result other than a request for an empty-hand interaction is returned unchanged.
            if (!(memberResult instanceof InteractionResult.TryEmptyHandInteraction)) {
                return memberResult;
            }

            // The member asked for an empty-hand interaction: try it on the main hand.
            if (hand == InteractionHand.MAIN_HAND) {
                InteractionResult own = target.useWithoutItem(world, player, hit);
                if (own.consumesAction()) {
                    return InteractionResult.SUCCESS;
                }
            }

            if (stack.isEmpty()) {
                return InteractionResult.PASS;
            }

            // Use the item unless it is a block item other than one that can stack into this member.
            Item item = stack.getItem();
            // Example: a block item for the same block that the member accepts as a replacement,
            // such as adding to it, counts as self-stacking and is used. Other block items are not
            // used.
            boolean selfStack = item instanceof BlockItem blockItem
                    && target.is(blockItem.getBlock())
                    && target.canBeReplaced(new BlockPlaceContext(player, hand, stack, hit));
            if (selfStack || !(stack.getItem() instanceof BlockItem)) {
                InteractionResult used = stack.useOn(new UseOnContext(player, hand, hit));
                // A use that does not consume the action still reports CONSUME.
                return used.consumesAction() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
            }

            return memberResult;
        });
        // Null means no member is near the hit point; TRY_WITH_EMPTY_HAND lets the game retry the
        // click without the item.
        return result != null ? result : InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        InteractionResult result = interactWithMember(world, pos, hit, target -> target.useWithoutItem(world, player, hit));
        return result != null ? result : InteractionResult.PASS;
    }

    /**
     * Runs an interaction against the member nearest the hit point, as a real block in the world. Returns null
     * when there is no such member.
     */
    private @Nullable <T> T interactWithMember(Level world, BlockPos pos, BlockHitResult hit, Function<BlockState, T> interaction) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return null;
        }
        // A negative cell means there is no member to interact with.
        int cell = RelativePlacement.nearestCell(cluster, pos, hit.getLocation());
        if (cell < 0) {
            return null;
        }
        return runAsMember(world, pos, cell, interaction);
    }

    /**
     * Runs an interaction against one member AS that member: the member temporarily occupies this position with
     * the other cells stashed, then the cluster is restored with the member's resulting state. Used for both
     * clicks and ticks.
     */
    private @Nullable <T> T runAsMember(Level world, BlockPos pos, int cell, Function<BlockState, T> interaction) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return null;
        }
        BlockState member = cluster.getCell(cell);
        if (member == null) {
            return null;
        }

        // The cells and layout are copied out before the swap, because setBlock replaces the
        // cluster and its block entity; the copies are the only record of the other three members
        // until they are written back.
        BlockState[] stashed = new BlockState[BlockClusterBlockEntity.CELL_COUNT];
        for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
            stashed[i] = cluster.getCell(i);
        }
        int stashedLayout = cluster.getLayout();

        // Cells are cleared before the member is swapped in.
        cluster.clearCells();
        world.setBlock(pos, member, SWAP_IN_FLAGS);
        T result;
        BlockState after;
        try {
            // The interaction gets the state actually standing at pos after the swap, not the
            // stashed member.
            result = interaction.apply(world.getBlockState(pos));
        } finally {
            // The member's resulting state is read inside finally, before the swap-out overwrites
            // it, so a cluster is put back at this position even when the interaction throws.
            after = world.getBlockState(pos);
            world.setBlock(pos, defaultBlockState(), SWAP_OUT_FLAGS);
        }

        // Restore only if a cluster still stands here after the interaction.
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity restored)) {
            return result;
        }

        restored.setLayout(stashedLayout);
        for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
            restored.setCell(i, stashed[i]);
        }
        // Keep the member's new state unless it became air or the cluster itself.
        restored.setCell(cell, after.isAir() || after.is(this) ? null : after);
        // A cluster left with no members is turned into air with full updates instead of staying
        // as an empty cluster.
        if (restored.memberCount() == 0) {
            world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        } else {
            RelativePlacement.sync(world, pos, restored);
        }
        return result;
    }

    /**
     * Schedules a cluster tick when one of its members has a tick queued at this position.
     */
    public static void followPendingTicks(Level world, BlockPos pos, BlockClusterBlockEntity cluster) {
        if (!(world instanceof ServerLevel serverWorld) || !hasQueuedMemberTick(serverWorld, pos, cluster)) {
            return;
        }

        // The cluster tick is scheduled one tick later and only on the server.
        serverWorld.scheduleTick(pos, BlockInit.BLOCK_CLUSTER, 1);
    }

    /**
     * Refreshes member connections right away for the cluster at {@code pos} and any clusters beside it
     * horizontally.
     */
    public static void settleNow(Level world, BlockPos pos) {
        // The instanceof check also gives the registered block as a cluster to call the private
        // refresh.
        if (!(world instanceof ServerLevel serverWorld) || !(BlockInit.BLOCK_CLUSTER instanceof BlockClusterBlock cluster)) {
            return;
        }
        // Only the position itself and its four horizontal neighbours are refreshed, at once.
        // refreshConnectionsAround instead schedules all six directions.
        for (BlockPos at : new BlockPos[] { pos, pos.north(), pos.south(), pos.east(), pos.west() }) {
            if (serverWorld.getBlockState(at).is(cluster)) {
                cluster.refreshMemberConnections(serverWorld, at);
            }
        }
    }

    /**
     * Schedules a refresh tick for the clusters at and around {@code pos}.
     */
    public static void refreshConnectionsAround(Level world, BlockPos pos) {
        if (world instanceof ServerLevel serverWorld) {
            scheduleRefresh(serverWorld, pos);
            for (Direction direction : Direction.values()) {
                scheduleRefresh(serverWorld, pos.relative(direction));
            }
        }
    }

    private static void scheduleRefresh(ServerLevel world, BlockPos pos) {
        if (world.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)
                && !world.getBlockTicks().hasScheduledTick(pos, BlockInit.BLOCK_CLUSTER)) {
            world.scheduleTick(pos, BlockInit.BLOCK_CLUSTER, 1);
        }
    }

    private static boolean hasQueuedMemberTick(ServerLevel world, BlockPos pos, BlockClusterBlockEntity cluster) {
        for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
            BlockState member = cluster.getCell(i);
            // A member's tick counts only when it is scheduled at the cluster's own position.
            if (member != null && world.getBlockTicks().hasScheduledTick(pos, member.getBlock())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void tick(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        // Culling runs before the connection refresh, so connections are worked out against the
        // members that remain.
        cullUnsupportedMembers(world, pos);
        refreshMemberConnections(world, pos);
        // When this returns true the tick ends here.
        if (RelativePlacement.settleLastMember(world, pos, true)) {
            return;
        }
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return;
        }

        // Wait until the members' own queued ticks have run.
        if (hasQueuedMemberTick(world, pos, cluster)) {
            world.scheduleTick(pos, this, 1);
            return;
        }

        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity current)) {
                return; // a member's tick removed the cluster
            }

            BlockState member = current.getCell(cell);
            // Only members with POWERED set are ticked, each one standing alone at this position
            // through runAsMember.
            if (member != null && member.hasProperty(BlockStateProperties.POWERED)
                    && member.getValue(BlockStateProperties.POWERED)) {
                runAsMember(world, pos, cell, result -> {
                    result.tick(world, pos, random);
                    return null;
                });
            }
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            // The block entity is fetched again for each cell because an earlier member's random
            // tick may have replaced the cluster.
            if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
                return;
            }
            BlockState member = cluster.getCell(cell);
            if (member == null || !member.isRandomlyTicking()) {
                continue;
            }
            // The whole column is swapped, not just this position, so a growing member sees the
            // same cell's members above and below it as plain blocks.
            withColumnAsCell(world, pos, cell, cluster.getLayout(), () -> {
                // Re-read inside the swap rather than ticking the captured state.
                BlockState swapped = world.getBlockState(pos);
                if (!swapped.isAir()) {
                    swapped.randomTick(world, pos, random);
                }
            });
        }
    }

    /**
     * Runs {@code action} with the vertical stack of clusters containing {@code pos} replaced by the members of
     * {@code cell}, one per position, then stores the results back into the clusters. Growth into the air just
     * above the stack is gathered into a new cluster afterwards.
     */
    public static void withColumnAsCell(Level world, BlockPos pos, int cell, int layout, Runnable action) {
        Block self = BlockInit.BLOCK_CLUSTER;
        BlockPos bottom = pos, top = pos;
        // The scan stops at COLUMN_REACH in each direction, so a column spans at most 33
        // positions. For example, with pos at y=64 and clusters from y=60 to y=70, bottom is 60,
        // top is 70 and count is 11.
        while (pos.getY() - bottom.getY() < COLUMN_REACH && world.getBlockState(bottom.below()).is(self)) {
            bottom = bottom.below();
        }
        while (top.getY() - pos.getY() < COLUMN_REACH && world.getBlockState(top.above()).is(self)) {
            top = top.above();
        }
        int count = top.getY() - bottom.getY() + 1;

        BlockPos frontier = top.above();
        // Read before any swap, so growth is only gathered into a position that was air
        // beforehand.
        boolean frontierWasClear = world.getBlockState(frontier).isAir();

        // Stash every cluster of the stack and show only the chosen cell's member at each position.
        BlockState[][] stash = new BlockState[count][];
        int[] layouts = new int[count];
        BlockState[] originals = new BlockState[count];
        for (int i = 0; i < count; i++) {
            BlockPos here = bottom.above(i);
            originals[i] = world.getBlockState(here);
            if (world.getBlockEntity(here) instanceof BlockClusterBlockEntity cluster) {
                stash[i] = new BlockState[BlockClusterBlockEntity.CELL_COUNT];
                for (int c = 0; c < BlockClusterBlockEntity.CELL_COUNT; c++) {
                    stash[i][c] = cluster.getCell(c);
                }
                layouts[i] = cluster.getLayout();
                cluster.clearCells();
            } else {
                // A position whose block entity is not a cluster shows air during the action.
                layouts[i] = layout; // positions without a cluster take the given layout
            }
            BlockState shown = stash[i] != null && stash[i][cell] != null
                    ? stash[i][cell] : Blocks.AIR.defaultBlockState();
            world.setBlock(here, shown, SWAP_IN_FLAGS);
        }

        try {
            action.run();
        } finally {
            boolean[] changed = new boolean[count];
            for (int i = 0; i < count; i++) {
                BlockPos here = bottom.above(i);
                BlockState became = world.getBlockState(here);
                // Air or a cluster at a position after the action counts as an empty cell.
                BlockState now = became.isAir() || became.is(self) ? null : became;
                BlockState before = stash[i] == null ? null : stash[i][cell];
                // A position that had no cluster contents and gained nothing gets its original
                // block back untouched.
                if (stash[i] == null && now == null) {
                    world.setBlock(here, originals[i], SWAP_OUT_FLAGS);
                    continue;
                }

                // A position with no stashed contents that gained a block is turned into a new
                // cluster holding it.
                world.setBlock(here, stash[i] == null ? BlockInit.BLOCK_CLUSTER.defaultBlockState() : originals[i], SWAP_OUT_FLAGS);
                if (world.getBlockEntity(here) instanceof BlockClusterBlockEntity cluster) {
                    cluster.setLayout(layouts[i]);
                    for (int c = 0; c < BlockClusterBlockEntity.CELL_COUNT; c++) {
                        cluster.setCell(c, stash[i] == null ? null : stash[i][c]);
                    }
                    cluster.setCell(cell, now);
                    // Changed is true when the cell went from a member to empty, from empty to a
                    // member, or to a different state. Unchanged positions are not synced.
                    changed[i] = now == null ? before != null : !now.equals(before);
                }
            }

            // Syncing runs in a second pass, so no position is synced while a position above it
            // still shows the swapped-in member.
            for (int i = 0; i < count; i++) {
                BlockPos here = bottom.above(i);
                if (changed[i] && world.getBlockEntity(here) instanceof BlockClusterBlockEntity cluster) {
                    RelativePlacement.sync(world, here, cluster);
                }
            }
            // The new cluster above the column takes the layout of the column's top position.
            gatherGrowthBeyond(world, frontier, frontierWasClear, cell, layouts[count - 1]);
        }
    }

    /**
     * Wraps a block that appeared in the previously empty position above the column into a new cluster, placing
     * it in {@code cell}.
     */
    private static void gatherGrowthBeyond(Level world, BlockPos frontier, boolean wasClear, int cell, int layout) {
        // A block that was already above the column is left alone, even if the action changed it.
        if (!wasClear) {
            return;
        }
        BlockState grown = world.getBlockState(frontier);
        if (grown.isAir() || grown.is(BlockInit.BLOCK_CLUSTER)) {
            return;
        }
        world.setBlock(frontier, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (world.getBlockEntity(frontier) instanceof BlockClusterBlockEntity cluster) {
            cluster.setLayout(layout);
            cluster.setCell(cell, grown);
            RelativePlacement.sync(world, frontier, cluster);
            RelativePlacement.notifyColumnBelow(world, frontier, cell);
        }
    }

    /**
     * Lets one member react to a neighbour change as if it stood alone at {@code pos}. Returns whether the member
     * changed or was removed.
     */
    public static boolean notifyCell(Level world, BlockPos pos, int cell, Direction direction,
                                       BlockState neighbour, BlockPos neighbourPos) {
        if (!(world.getBlockState(pos).getBlock() instanceof BlockClusterBlock block)
                || !(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return false;
        }
        BlockState before = cluster.getCell(cell);
        if (before == null) {
            return false;
        }
        // The updated state is written only when it differs; runAsMember then stores whatever
        // stands at pos back into the cell.
        block.runAsMember(world, pos, cell, member -> {
            BlockState updated = member.updateShape(world, world, pos, direction, neighbourPos, neighbour, world.getRandom());
            if (!updated.equals(world.getBlockState(pos))) {
                world.setBlock(pos, updated, Block.UPDATE_CLIENTS);
            }
            return null;
        });
        // Returns true when the cluster is gone after the update, and otherwise whether the cell
        // is now empty or holds a different state.
        if (world.getBlockEntity(pos) instanceof BlockClusterBlockEntity current) {
            BlockState now = current.getCell(cell);
            return now == null || !now.equals(before);
        }
        return true;
    }

    /**
     * Drops members that survive at this position but not on their own cell of the block below.
     */
    private void cullUnsupportedMembers(ServerLevel world, BlockPos pos) {
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
                return;
            }

            BlockState member = cluster.getCell(cell);
            if (member == null) {
                continue;
            }

            // Ask the survive test with only the matching cell of the block below in place.
            boolean standsOnItsOwnCell = peekAsCell(world, pos.below(), cell,
                    () -> member.canSurvive(world, pos));
            if (standsOnItsOwnCell || !member.canSurvive(world, pos)) {
                continue;
            }

            // The cell is cleared before the drops, and an empty cluster becomes air at once,
            // which ends the loop.
            cluster.setCell(cell, null);
            Block.dropResources(member, world, pos);
            world.levelEvent(2014, pos, Block.getId(member));
            if (cluster.memberCount() == 0) {
                world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                return;
            }
            RelativePlacement.sync(world, pos, cluster);
        }
    }

    /**
     * Asks a question while the given cell's member (or air) stands alone at {@code pos}. A non-cluster block
     * answers as itself.
     */
    public static <T> T peekAsCell(Level world, BlockPos pos, int cell, Supplier<T> question) {
        if (world.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)
                && world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
            BlockState member = cluster.getCell(cell);
            // An empty cell is shown as air.
            return peekAs(world, pos, member != null ? member : Blocks.AIR.defaultBlockState(), question);
        }
        return question.get();
    }

    /**
     * Updates each member's state against what it sees beside it in every direction, then refreshes the plain
     * neighbours that connect to the cluster.
     */
    private void refreshMemberConnections(ServerLevel world, BlockPos pos) {
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return;
        }

        boolean changed = false;
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member == null) {
                continue;
            }

            BlockState updated = member;
            // The six directions are applied one after another to the same updated state, so each
            // step builds on the previous one.
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                BlockState seen = RelativePlacement.seenBeside(world, pos, cluster, cell, direction);
                BlockState next = updated.updateShape(world, world, pos, direction, neighbour, seen, world.getRandom());
                // An air result is ignored, so a connection refresh changes a member's state but
                // never removes it.
                if (!next.isAir()) {
                    updated = next;
                }
            }
            if (!updated.equals(member)) {
                cluster.setCell(cell, updated);
                changed = true;
            }
        }

        if (changed) {
            RelativePlacement.sync(world, pos, cluster);
        }
        refreshPlainNeighbours(world, pos);
    }

    private void refreshPlainNeighbours(ServerLevel world, BlockPos pos) {
        BlockState self = world.getBlockState(pos);
        if (!self.is(this)) {
            return;
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = world.getBlockState(neighbourPos);
            if (!BarrierJoins.hasArms(neighbour)) {
                continue;
            }

            // The neighbour is told about the cluster from its own side, hence the opposite
            // direction.
            BlockState updated = neighbour.updateShape(world, world, neighbourPos, direction.getOpposite(), pos, self, world.getRandom());
            // An air result is skipped, so refreshing a neighbour never breaks it.
            if (!updated.equals(neighbour) && !updated.isAir()) {
                world.setBlock(neighbourPos, updated, Block.UPDATE_ALL);
            }
        }
    }

    /**
     * The general form of {@link #peekAsCell}: asks a question while {@code shown} occupies {@code pos}, then puts
     * the original block and any cluster contents back.
     */
    public static <T> T peekAs(Level world, BlockPos pos, BlockState shown, Supplier<T> question) {
        BlockState original = world.getBlockState(pos);
        // When the shown state is already there, nothing is swapped and the block entity is not
        // touched.
        if (original.equals(shown)) {
            return question.get();
        }
        BlockState[] cells = null;
        int layout = 0;
        // Only a cluster's cells are stashed; a plain block is put back from its state alone.
        if (world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
            cells = new BlockState[BlockClusterBlockEntity.CELL_COUNT];
            for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
                cells[i] = cluster.getCell(i);
            }
            layout = cluster.getLayout();
            cluster.clearCells();
        }
        world.setBlock(pos, shown, SWAP_IN_FLAGS);
        try {
            return question.get();
        } finally {
            world.setBlock(pos, original, SWAP_OUT_FLAGS);
            // Contents are restored only when cells were stashed and a cluster stands at pos
            // again.
            if (cells != null && world.getBlockEntity(pos) instanceof BlockClusterBlockEntity restored) {
                restored.setLayout(layout);
                for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
                    restored.setCell(i, cells[i]);
                }
                // Marks the restored block entity as changed so it is saved.
                restored.setChanged();
            }
        }
    }

    /**
     * Reports the cell under the local crosshair for {@link #getCloneItemStack}, or -1 when unknown.
     */
    public interface CrosshairCell {
        int at(BlockPos pos);
    }

    /**
     * Until a watcher is installed, every position reports -1, so the first occupied cell is used.
     */
    private static CrosshairCell crosshair = pos -> -1;

    public static void watchCrosshair(CrosshairCell watcher) {
        crosshair = watcher;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader world, BlockPos pos, BlockState state, boolean includeData) {
        if (world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
            // Prefer the member under the crosshair; otherwise take the first occupied cell.
            int looking = crosshair.at(pos);
            // A negative or empty crosshair cell falls back to the first occupied cell; with no
            // members the result is empty.
            BlockState member = looking < 0 ? null : cluster.getCell(looking);
            for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT && member == null; cell++) {
                member = cluster.getCell(cell);
            }
            return member == null ? ItemStack.EMPTY : member.getCloneItemStack(world, pos, includeData);
        }

        return ItemStack.EMPTY;
    }

    /**
     * The strongest light emission among the cluster's members; 0 without a cluster or members.
     */
    public static int lightOf(@Nullable BlockClusterBlockEntity cluster) {
        int light = 0;
        // A null cluster gives 0 because the loop never runs.
        for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT && cluster != null; cell++) {
            BlockState member = cluster.getCell(cell);
            if (member != null) {
                light = Math.max(light, member.getLightEmission());
            }
        }
        return light;
    }
}
