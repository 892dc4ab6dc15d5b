package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.config.RelativeBlocksConfig;
import com.melvoria.relativeblocks.init.BlockInit;
import com.melvoria.relativeblocks.mixin.BlockItemAccessor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Lets several small blocks share one block space: using a block item on a
 * shareable block or on an existing cluster adds the held block to a cluster.
 * Blocks that can't share just place normally, and breaking a cluster removes
 * one member at a time.
 */
public final class RelativePlacement {
  /** Blocks that are only ever placed normally, never shared in a cluster. */
  public static final TagKey<Block> DENYLIST = TagKey.create(Registries.BLOCK,
      RelativeBlocks.id("relative_placement_denied"));

  /** Blocks that pair up side by side with one another. */
  public static final TagKey<Block> PAIRED = TagKey.create(Registries.BLOCK,
      RelativeBlocks.id("relative_placement_paired"));

  /** Blocks whose pair never opens out into a four-cell grid. */
  public static final TagKey<Block> PAIR_ONLY = TagKey.create(Registries.BLOCK,
      RelativeBlocks.id("relative_placement_pair_only"));

  /** Non-barrier blocks that may share a split cluster with a barrier. */
  public static final TagKey<Block> BESIDE_BARRIER = TagKey.create(Registries.BLOCK,
      RelativeBlocks.id("relative_placement_beside_barrier"));

  /**
   * The properties that describe which way a block points, copied from an
   * existing member onto a block joining it.
   */
  private static final List<Property<?>> ORIENTATION = List.of(
      BlockStateProperties.ATTACH_FACE,      // buttons, levers
      BlockStateProperties.HORIZONTAL_FACING, // doors, trapdoors
      BlockStateProperties.FACING,           // droppers, pistons
      BlockStateProperties.AXIS,             // logs
      BlockStateProperties.HORIZONTAL_AXIS,  // nether portals
      BlockStateProperties.ROTATION_16 // banners, signs, skulls
  );

  /**
   * How a block can share a cluster.
   */
  public enum SizeClass {
    /** No collision: shares freely. */
    FREE,
    /** A thin collision box: takes one cell. */
    QUARTER,
    /** A tall post connecting to its neighbours: a barrier, shared in halves. */
    PLANAR,
    /** Fence gates: a barrier with a front. */
    GATE,
    /** Anything else: stays as a normal block. */
    INELIGIBLE
  }

  /**
   * Keyed by the full state, so each connection or orientation variant is cached on its own.
   * computeClass must never call classify, because a ConcurrentHashMap mapping function may not
   * change the same map.
   */
  private static final Map<BlockState, SizeClass>
      CLASS_CACHE = new ConcurrentHashMap<>();

  /**
   * How many levels carryColumnUp and notifyColumnBelow follow a column before stopping.
   */
  private static final int COLUMN_REACH = 16;

  /** How many positions a run of barriers is followed before it stops. */
  private static final int LINE_REACH = 256;

  /**
   * The order in which the four grid cells are filled, by the player's facing.
   */
  private static final Map<Direction, int[]> FILL_ORDER = Map.of(
      Direction.NORTH, new int[]{2, 1, 3, 0},
      Direction.SOUTH, new int[]{1, 2, 0, 3},
      Direction.EAST, new int[]{0, 3, 1, 2},
      Direction.WEST, new int[]{3, 0, 2, 1});

  // -------------------------------------------------------- size analysis

  private RelativePlacement() {}

  public static void register() {
    UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
      // Spectators never place or join clusters.
      if (player.isSpectator()) {
        return InteractionResult.PASS;
      }
      ItemStack stack = player.getItemInHand(hand);
      if (!(stack.getItem() instanceof BlockItem blockItem)) {
        return InteractionResult.PASS;
      }

      // Mixed slabs are handled first.
      InteractionResult slabs = MixedSlabs.place(player, level, hitResult, stack, blockItem);
      // A non-null result from MixedSlabs ends the handling, whether or not it placed anything.
      if (slabs != null) {
        return slabs;
      }
      // Tested on the item's default state before any context is built, so blocks that never share
      // cost nothing more.
      if (classify(blockItem.getBlock().defaultBlockState()) == SizeClass.INELIGIBLE) {
        return InteractionResult.PASS;
      }

      BlockPlaceContext context = new BlockPlaceContext(player, hand, stack, hitResult);
      BlockPos target = context.getClickedPos();
      BlockState existing = level.getBlockState(target);

      // getPlacementState is reached through the accessor. A null result falls back to the default
      // state, so the checks below still have a state to test.
      BlockState candidateState = ((BlockItemAccessor) blockItem).relativeblocks$invokeGetPlacementState(context);
      if (candidateState == null) {
        candidateState = blockItem.getBlock().defaultBlockState();
      }

      // Must come before cluster handling, so a block that vanilla would merge with the same block
      // stays with vanilla.
      if (existing.is(blockItem.getBlock()) && existing.canBeReplaced(context)) {
        return InteractionResult.PASS; // normal double-slab behaviour
      }
      if (!candidateState.canSurvive(level, target)) {
        return InteractionResult.PASS; // can't stand there: normal placement handles it
      }

      // Order matters. An existing cluster is tried first, then a shareable block in the target
      // space, then barrier lines, and only then the face of a clicked cluster beside an empty
      // target.
      if (existing.is(BlockInit.BLOCK_CLUSTER)) {
        return addToCluster(player, level, target,
            candidateState, stack, cellPointedAt(level, hitResult.getBlockPos(), target, hitResult.getLocation()), blockItem, context);
      }
      // Air has an invisible render shape, so it classifies as INELIGIBLE and empty targets fall
      // through to the checks below.
      if (classify(existing) != SizeClass.INELIGIBLE) {
        return formCluster(player, level, target, existing, candidateState, stack, blockItem, context);
      }
      // A barrier placed into empty space may continue the line of a
      // neighbouring split cluster.
      if (existing.canBeReplaced() && isBarrier(candidateState)) {
        // A null result means no neighbour took the barrier, so the clicked-cluster case below
        // still gets its turn.
        InteractionResult lined = lineUpWithNeighbour(player, level, target, candidateState, stack);
        if (lined != null) {
          return lined;
        }
      }

      // Clicking the face of a cluster continues the clicked member's cell into
      // the target space.
      BlockPos clicked = hitResult.getBlockPos();
      // Only an empty or replaceable target is continued into. Anything else passes to vanilla.
      if (existing.canBeReplaced() && level.getBlockState(clicked).is(BlockInit.BLOCK_CLUSTER)) {
        return continueFromCluster(player, level, target, clicked,
            candidateState, stack, hitResult.getLocation(), blockItem, context);
      }
      return InteractionResult.PASS;
    });

    // Breaking a cluster takes off only the member under the crosshair.
    PlayerBlockBreakEvents.BEFORE.register(RelativePlacement::breakOneMember);
  }

  /**
   * How a block of this state can share a cluster; cached per state.
   */
  public static SizeClass classify(BlockState state) {
    // Computed once per state. Call forgetClasses when the config or the tags that computeClass
    // reads change, or the old classes stay in use.
    return CLASS_CACHE.computeIfAbsent(state, RelativePlacement::computeClass);
  }

  /**
   * Drops every cached class, so each is computed again.
   */
  public static void forgetClasses() {
    CLASS_CACHE.clear();
  }

  /**
   * The first check to match wins: config and DENYLIST, then block entities, gates, invisible
   * models, and finally the shape tests. Gates are classed before the shape tests, so their shape
   * never matters.
   */
  private static SizeClass computeClass(BlockState state) {
    if (RelativeBlocksConfig.neverShares(state) || state.is(DENYLIST)) {
      return SizeClass.INELIGIBLE;
    }
    // Blocks with block entities never share.
    if (state.hasBlockEntity()) {
      return SizeClass.INELIGIBLE;
    }
    // Fence gates get their own class.
    if (state.getBlock() instanceof FenceGateBlock) {
      return SizeClass.GATE;
    }
    // Blocks without a rendered model never share.
    if (state.getRenderShape() == RenderShape.INVISIBLE) {
      return SizeClass.INELIGIBLE;
    }
    // Sideways-connecting blocks are judged by their unconnected shape.
    if (connectsSideways(state)) {
      // The default state has no connections set, so a joined fence gets the same class as a bare
      // post.
      state = state.getBlock().defaultBlockState();
    }

    // Shapes are read in an empty world at the origin, so neighbouring blocks never affect the
    // class.
    VoxelShape outline = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    if (outline.isEmpty()) {
      return SizeClass.INELIGIBLE;
    }
    AABB outlineBox = outline.bounds();
    // Anything reaching more than half a block above its space never shares.
    if (outlineBox.maxY > 1.51) {
      return SizeClass.INELIGIBLE;
    }
    // 0.876 is just above 14/16 (0.875). An extent of 15/16 or 16/16 counts as full, but 14/16
    // does not.
    boolean fullX = outlineBox.getXsize() > 0.876;
    boolean fullY = outlineBox.getYsize() > 0.876;
    boolean fullZ = outlineBox.getZsize() > 0.876;
    if ((fullX ? 1 : 0) + (fullY ? 1 : 0) + (fullZ ? 1 : 0) >= 2) {
      return SizeClass.INELIGIBLE; // full across two directions, like slabs
    }
    VoxelShape collision = state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    if (collision.isEmpty()) {
      // A collisionless block with an integer age or *_amount property stays a normal block.
      if (fillsOverTime(state)) {
        return SizeClass.INELIGIBLE;
      }
      return SizeClass.FREE;
    }
    AABB box = collision.bounds();
    // At least two directions must be thin.
    boolean thinX = box.getXsize() <= 0.501;
    boolean thinY = box.getYsize() <= 0.501;
    boolean thinZ = box.getZsize() <= 0.501;
    if ((thinX ? 1 : 0) + (thinY ? 1 : 0) + (thinZ ? 1 : 0) < 2) {
      return SizeClass.INELIGIBLE;
    }
    // Thin in Y and in one horizontal axis means a flat or rod-like box, which is always a
    // quarter.
    if (!(thinX && thinZ)) {
      return SizeClass.QUARTER;
    }
    // A thin post: low ones are quarters.
    if (box.maxY <= 0.751) {
      return SizeClass.QUARTER;
    }
    // For a connecting block the state here is its default state, so this reads the bare post.
    if (connectsSideways(state)) {
      return SizeClass.PLANAR; // a tall post joining its neighbours: a barrier
    }
    // A tall post that doesn't connect stays a quarter.
    return SizeClass.QUARTER;
  }


  /**
   * The axis along which the block's collision box is long; Y when it isn't
   * long along a horizontal axis.
   */
  private static Direction.Axis rodAxis(
      BlockState state) {
    VoxelShape collision = state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    if (collision.isEmpty()) {
      return Direction.Axis.Y;
    }
    AABB box = collision.bounds();
    boolean thinX = box.getXsize() <= 0.501;
    boolean thinY = box.getYsize() <= 0.501;
    boolean thinZ = box.getZsize() <= 0.501;
    if (thinY && thinZ && !thinX) {
      return Direction.Axis.X;
    }
    if (thinX && thinY && !thinZ) {
      return Direction.Axis.Z;
    }
    // A box thin in all three axes, or long in more than one, counts as Y.
    return Direction.Axis.Y;
  }

  /**
   * The grid layout used for a cluster of this block, or 0 for the default grid.
   */
  private static int gridLayout(
      BlockState reference) {
    // Wall-mounted blocks grid along their wall.
    Direction.Axis wall = wallAxis(reference);
    // Worked example: a wall-mounted block facing north lies along X and takes layout 3. One
    // facing east lies along Z and takes layout 4.
    if (wall != null) {
      return wall == Direction.Axis.X ? BlockClusterBlockEntity.LAYOUT_QUAD_WALL_X : BlockClusterBlockEntity.LAYOUT_QUAD_WALL_Z;
    }
    // Rods grid along their own axis.
    return switch (rodAxis(reference)) {
      case X -> BlockClusterBlockEntity.LAYOUT_QUAD_WALL_Z;
      case Z -> BlockClusterBlockEntity.LAYOUT_QUAD_WALL_X;
      default -> BlockClusterBlockEntity.LAYOUT_QUAD;
    };
  }

  /**
   * True when the block has an integer "age" or "*_amount" property, so it
   * grows or fills over time.
   */
  private static boolean fillsOverTime(BlockState state) {
    // Only an IntegerProperty counts. A boolean or enum property with the same name is ignored.
    for (Property<?> property : state.getProperties()) {
      if (!(property instanceof IntegerProperty)) {
        continue;
      }
      String name = property.getName();
      // "age" must match exactly, but any name ending in "_amount" matches.
      if (name.equals("age") || name.endsWith("_amount")) {
        return true;
      }
    }
    return false;
  }

  /** True when the block has properties for connecting to its horizontal neighbours. */
  private static boolean connectsSideways(BlockState state) {
    // Covers both the boolean sides of fences and panes and the height sides of walls.
    return state.hasProperty(BlockStateProperties.NORTH)
        || state.hasProperty(BlockStateProperties.SOUTH)
        || state.hasProperty(BlockStateProperties.EAST)
        || state.hasProperty(BlockStateProperties.WEST)
        || state.hasProperty(BlockStateProperties.NORTH_WALL)
        || state.hasProperty(BlockStateProperties.SOUTH_WALL)
        || state.hasProperty(BlockStateProperties.EAST_WALL)
        || state.hasProperty(BlockStateProperties.WEST_WALL);
  }

  /** True for the two layouts that split a cluster into halves. */
  public static boolean isHalves(int layout) {
    // Layout 1 splits across X and layout 2 across Z (see splitAxis).
    return layout == BlockClusterBlockEntity.LAYOUT_PLANAR_X || layout == BlockClusterBlockEntity.LAYOUT_PLANAR_Z;
  }

  /** Barriers: connecting posts and fence gates. */
  private static boolean isBarrier(BlockState state) {
    SizeClass sizeClass = classify(state);
    return sizeClass == SizeClass.PLANAR || sizeClass == SizeClass.GATE;
  }

  /** A non-barrier block that may share a split cluster with a barrier. */
  private static boolean fitsBeforeBarrier(
      BlockState state) {
    // Needs both the tag and a shareable class. A tagged barrier never counts.
    return state.is(BESIDE_BARRIER) && !isBarrier(state)
        && classify(state) != SizeClass.INELIGIBLE;
  }

  /** True when one of the two is a barrier and the other fits in front of it. */
  private static boolean barrierWithFront(
      BlockState existing,
      BlockState candidate) {
    // Symmetric: it doesn't matter which of the two was there first.
    if (isBarrier(existing)) {
      return fitsBeforeBarrier(candidate);
    }
    return isBarrier(candidate) && fitsBeforeBarrier(existing);
  }

  /** True if any member of the cluster is a barrier. */
  private static boolean holdsBarrier(BlockClusterBlockEntity cluster) {
    for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
      BlockState s = cluster.getCell(i);
      if (s != null && isBarrier(s)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The axis a barrier's front faces along: a gate's own facing, otherwise the
   * player's.
   */
  private static Direction.Axis frontAxis(
      BlockState barrier, Direction playerFacing) {
    // Only a gate that has a facing uses its own axis. Any other barrier's front follows the
    // player.
    if (classify(barrier) == SizeClass.GATE
        && barrier.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
      return barrier.getValue(BlockStateProperties.HORIZONTAL_FACING).getAxis();
    }
    return playerFacing.getAxis();
  }

  /** The axis a split layout divides its two halves across. */
  private static Direction.Axis splitAxis(int layout) {
    // Any value other than 1 reads as Z, so pass only halves layouts.
    return layout == BlockClusterBlockEntity.LAYOUT_PLANAR_X ? Direction.Axis.X : Direction.Axis.Z;
  }

  /**
   * True when either barrier, updated against the other, connects toward it.
   */
  private static boolean joinsUp(Level level, BlockPos selfPos,
      BlockState self, Direction dir,
      BlockPos clusterPos, BlockState state) {
    // Each side is updated against the other. One side reaching toward the other is enough.
    BlockState asJoined = self.updateShape(level,
        level, selfPos, dir, clusterPos, state, level.getRandom());
    if (BarrierJoins.reaches(asJoined, dir)) {
      return true;
    }
    Direction back = dir.getOpposite();
    BlockState theirJoined = state.updateShape(level,
        level, clusterPos, back, selfPos, self, level.getRandom());
    return BarrierJoins.reaches(theirJoined, back);
  }

  /**
   * Places {@code barrier} as a half cluster continuing the line of a
   * neighbouring split cluster. Null when no neighbour takes it, so other
   * placement goes on.
   */
  @Nullable
  private static InteractionResult lineUpWithNeighbour(Player player, Level level, BlockPos target,
      BlockState barrier, ItemStack stack) {
    // Each horizontal neighbour is tried in turn and the first that accepts wins. Only halves
    // clusters are considered.
    for (Direction dir : Direction.Plane.HORIZONTAL) {
      BlockPos clusterPos = target.relative(dir);
      if (!(level.getBlockEntity(clusterPos) instanceof BlockClusterBlockEntity neighbour)
          || !isHalves(neighbour.getLayout())) {
        continue;
      }
      int layout = neighbour.getLayout();
      Direction.Axis split = splitAxis(layout);
      // Going out along the split axis leaves the neighbour's half sideways, so the line turns a
      // corner.
      boolean roundCorner = dir.getAxis() == split;
      // Round a corner, the line only continues from a cluster holding two
      // barriers; a gate only continues straight, facing across the split.
      BlockClusterBlockEntity.RenderData data =
          neighbour.getRenderData();
      if (roundCorner && BarrierJoins.barrierCount(data) < 2) {
        continue;
      }
      // A gate only joins going straight on, and its front axis must equal the split axis.
      if (classify(barrier) == SizeClass.GATE
          && (roundCorner || frontAxis(barrier, dir) != split)) {
        continue;
      }
      // Only a barrier member that connects to the new one carries the line.
      for (int i = 0; i < 2; i++) {
        BlockState member = neighbour.getCell(i);
        if (member == null || !isBarrier(member)
            || !joinsUp(level, target, barrier, dir, clusterPos, member)) {
          continue;
        }
        // Round a corner the line continues into the cell beyond it; otherwise
        // into the same half.
        int[] half = roundCorner ? BarrierJoins.beyondCorner(data, i, dir.getOpposite())
            : new int[]{layout, i};
        if (half == null) {
          continue;
        }
        // The client stops here. Only the server changes blocks.
        if (level.isClientSide()) {
          return InteractionResult.SUCCESS;
        }
        if (!footedInCell(level, target, half[1], barrier)) {
          return null; // no footing: leave it to other placement
        }
        // Only clients are updated here. Neighbour updates follow through sync in finishChange.
        level.setBlock(target, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(target) instanceof BlockClusterBlockEntity cluster) {
          cluster.setLayout(half[0]);
          cluster.setCell(half[1], barrier);
          finishChange(player, level, target, cluster, barrier, stack, half[1]);
          return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
      }
    }
    return null;
  }

  /**
   * Turns a split cluster with a single member left back into that plain
   * block. Slab pairs always settle; a lone barrier stays while it still lines
   * up with a neighbour, and with {@code barriersOnly} any other lone member
   * stays too. Returns whether the cluster was replaced.
   */
  public static boolean settleLastMember(Level level, BlockPos pos, boolean barriersOnly) {
    // Only a cluster with exactly one member is considered. Anything else returns false and is
    // left unchanged.
    if (!(level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)
        || cluster.memberCount() != 1) {
      return false;
    }

    // Layout 5 holds a slab pair, which always settles back to a plain block.
    boolean slabs = cluster.getLayout() == BlockClusterBlockEntity.LAYOUT_SLABS;
    if (slabs || isHalves(cluster.getLayout())) {
      // The survivor is whichever half is filled.
      int cell = cluster.getCell(0) != null ? 0 : 1;
      BlockState survivor = cluster.getCell(cell);
      if (survivor == null) {
        return false;
      }
      // A lone barrier stays a cluster while stillInLine holds. Any other lone member stays only
      // when barriersOnly is set.
      if (!slabs && (isBarrier(survivor)
          ? stillInLine(level, pos, cluster.getLayout(), cell, survivor) : barriersOnly)) {
        return false;
      }
      // Cells are cleared first, so the block entity no longer holds the survivor when the plain
      // block replaces it.
      cluster.clearCells();
      level.setBlock(pos, survivor, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
      return true;
    }
    return false;
  }

  /**
   * True when the candidate or any member is tagged {@link #PAIR_ONLY}, so the
   * pair never opens out into a grid.
   */
  private static boolean pairIsFinal(BlockClusterBlockEntity cluster,
      BlockState candidate) {
    // The candidate is checked first, then every member.
    if (candidate.is(PAIR_ONLY)) {
      return true;
    }
    for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
      BlockState s = cluster.getCell(i);
      if (s != null && s.is(PAIR_ONLY)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Turns a pair into the grid layout its first member grids along, keeping
   * the same members.
   */
  private static void openOutPair(BlockClusterBlockEntity cluster, Direction playerFacing) {
    // Members are collected in cell order, so the member in the lowest filled cell decides the
    // grid.
    List<BlockState> members = new ArrayList<>();
    for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
      if (cluster.getCell(i) != null) {
        members.add(cluster.getCell(i));
      }
    }
    // Worked example: a pair of rods along X becomes layout 4 with members in cells 0 and 1. With
    // the default grid and the player facing north, they go to cells 2 and 1.
    int grid = members.isEmpty() ? BlockClusterBlockEntity.LAYOUT_QUAD : gridLayout(members.get(0));
    cluster.setLayout(grid);
    // Cleared only after the members are copied out.
    cluster.clearCells();
    int[] order = grid == BlockClusterBlockEntity.LAYOUT_QUAD ? FILL_ORDER.get(playerFacing) : new int[]{0, 1, 2, 3};
    for (int i = 0; i < members.size() && i < order.length; i++) {
      cluster.setCell(order[i], members.get(i));
    }
  }

  /** The axis a wall-mounted block lies along, or null when it isn't wall-mounted. */
  @Nullable
  private static Direction.Axis wallAxis(
      BlockState state) {
    // Needs ATTACH_FACE set to WALL and a horizontal facing. Floor and ceiling states return null.
    if (state.hasProperty(BlockStateProperties.ATTACH_FACE)
        && state.getValue(BlockStateProperties.ATTACH_FACE) == AttachFace.WALL
        && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
      Direction back = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
      // The block lies across its facing, so facing north or south (Z) gives X.
      return back.getAxis() == Direction.Axis.Z ? Direction.Axis.X : Direction.Axis.Z;
    }
    return null;
  }

  /** The layout a pair takes: along the wall for wall-mounted blocks, else across the player's facing. */
  private static int pairLayout(
      BlockState reference, Direction playerFacing) {
    Direction.Axis axis = wallAxis(reference);
    // A block that isn't wall-mounted lies across the player's view. Facing north (Z) gives X and
    // layout 1.
    if (axis == null) {
      axis = playerFacing.getAxis() == Direction.Axis.X
          ? Direction.Axis.Z : Direction.Axis.X;
    }
    return axis == Direction.Axis.X
        ? BlockClusterBlockEntity.LAYOUT_PLANAR_X : BlockClusterBlockEntity.LAYOUT_PLANAR_Z;
  }

  /**
   * Copies every {@link #ORIENTATION} property the two states share.
   */
  private static BlockState orientLike(
      BlockState candidate,
      BlockState reference) {
    // Each property is copied only when both states have it.
    for (Property<?> property : ORIENTATION) {
      candidate = copyProperty(candidate, reference, property);
    }
    return candidate;
  }

  /**
   * Generic so getValue and setValue agree on the property's value type.
   */
  private static <T extends Comparable<T>> BlockState copyProperty(
      BlockState candidate,
      BlockState reference, Property<T> property) {
    return candidate.hasProperty(property) && reference.hasProperty(property)
        ? candidate.setValue(property, reference.getValue(property)) : candidate;
  }

  // --------------------------------------------------------- cluster edits

  /**
   * Turns a shareable block into a cluster holding it and the held block.
   */
  private static InteractionResult formCluster(Player player, Level level, BlockPos target,
      BlockState existing,
      BlockState candidate, ItemStack stack, BlockItem blockItem,
      BlockPlaceContext context) {
    // A barrier with a front skips the class checks below. Otherwise gates never form a cluster,
    // and a PLANAR block only forms one with another PLANAR block.
    boolean planar = classify(existing) == SizeClass.PLANAR;
    boolean front = barrierWithFront(existing, candidate);
    if (!front) {
      if (classify(existing) == SizeClass.GATE || classify(candidate) == SizeClass.GATE) {
        return InteractionResult.PASS; // a gate only shares with a block in front of it
      }
      if (planar != (classify(candidate) == SizeClass.PLANAR)) {
        return InteractionResult.PASS;
      }
    }

    // The client returns here. The server does the placement.
    if (level.isClientSide()) {
      return InteractionResult.SUCCESS;
    }

    // Let the held block pick its state against the column it will stand in.
    candidate = resolveInCell(level, target, -1, candidate, blockItem, context);
    // Cell -1 means any cluster below counts as support.
    if (!footedInCell(level, target, -1, candidate)) {
      return InteractionResult.PASS;
    }

    level.setBlock(target, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
    if (level.getBlockEntity(target) instanceof BlockClusterBlockEntity cluster) {
      // The joining block takes the existing block's orientation.
      candidate = orientLike(candidate, existing);
      Direction facing = player.getDirection();
      int grid = gridLayout(existing);
      int settled; // the cell that carries lines and columns on
      if (front) {
        // A barrier and a block in front of it: the existing block takes the
        // half away from the player.
        BlockState barrier = isBarrier(existing) ? existing : candidate;
        Direction.Axis axis = frontAxis(barrier, facing);
        cluster.setLayout(axis == Direction.Axis.X
            ? BlockClusterBlockEntity.LAYOUT_PLANAR_X : BlockClusterBlockEntity.LAYOUT_PLANAR_Z);
        // Worked example: with axis X, target x 10 and the player at x 10.2, playerSide is 10.2 −
        // 10.5 = −0.3. The existing block goes in cell 1 and the new one in cell 0.
        double playerSide = axis == Direction.Axis.X
            ? player.getX() - (target.getX() + 0.5) : player.getZ() - (target.getZ() + 0.5);
        int farCell = playerSide < 0 ? 1 : 0;
        cluster.setCell(farCell, existing);
        cluster.setCell(1 - farCell, candidate);
        settled = farCell;
      } else if (!planar && existing.is(PAIRED) && candidate.is(PAIRED)) {
        // Two paired blocks stand side by side.
        cluster.setLayout(pairLayout(existing, facing));
        cluster.setCell(0, existing);
        cluster.setCell(1, candidate);
        settled = 0;
      } else if (!planar && grid != BlockClusterBlockEntity.LAYOUT_QUAD) {
        cluster.setLayout(grid); // rods grid along their own axis, not by facing
        cluster.setCell(0, existing);
        cluster.setCell(3, candidate);
        settled = 0;
      } else if (planar) {
        // Barriers split along the line their neighbours already form.
        Direction.Axis split = lineSplit(level, target, existing, facing);
        cluster.setLayout(BarrierJoins.layoutSplitting(split));
        int farCell = halfOfRow(level, target, existing, cluster.getLayout());
        if (farCell < 0) {
          double playerSide = split == Direction.Axis.X
              ? player.getX() - (target.getX() + 0.5) : player.getZ() - (target.getZ() + 0.5);
          farCell = playerSide < 0 ? 1 : 0;
        }
        cluster.setCell(farCell, existing);
        cluster.setCell(1 - farCell, candidate);
        settled = farCell;
      } else {
        // Worked example: facing north, the existing block goes in cell 2 and the new block in
        // cell 1.
        int[] order = FILL_ORDER.get(facing);
        cluster.setCell(order[0], existing);
        cluster.setCell(order[1], candidate);
        settled = order[0];
      }
      finishChange(player, level, target, cluster, candidate, stack, settled);
      // Blocks standing on the existing block move into the same cell above.
      carryColumnUp(level, target, settled, cluster.getLayout());
      return InteractionResult.SUCCESS;
    }
    return InteractionResult.PASS;
  }

  /**
   * Moves blocks that stood on a block now turned into a cluster into the same
   * cell of clusters above it, one level at a time, while each still rests on
   * what moved.
   */
  private static void carryColumnUp(Level level, BlockPos pos, int cell, int layout) {
    // Starts one above the cluster and climbs at most COLUMN_REACH levels.
    BlockPos above = pos.above();
    for (int i = 0; i < COLUMN_REACH; i++) {
      BlockState standing = level.getBlockState(above);
      // Stops at air, at an existing cluster, or at a block that never shares.
      if (standing.isAir() || standing.is(BlockInit.BLOCK_CLUSTER)
          || classify(standing) == SizeClass.INELIGIBLE) {
        return;
      }
      BlockPos p = above;
      // A block rests on what moved when it could not survive with air in the space below.
      boolean restsOnWhatMoved = !BlockClusterBlock.peekAs(level, above.below(),
          Blocks.AIR.defaultBlockState(), () -> standing.canSurvive(level, p));
      if (!restsOnWhatMoved) {
        return;
      }
      // Each lifted block becomes a new cluster of the same layout, in the same cell.
      level.setBlock(above, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
      if (!(level.getBlockEntity(above) instanceof BlockClusterBlockEntity lifted)) {
        return;
      }
      lifted.setLayout(layout);
      lifted.setCell(cell, standing);
      sync(level, above, lifted);
      above = above.above();
    }
  }

  /**
   * The cell of the clicked cluster under the hit, when the target is another
   * cluster of the same layout; -1 otherwise.
   */
  private static int cellPointedAt(Level level, BlockPos clicked, BlockPos target, Vec3 hit) {
    // Clicking the target itself, or a cluster of another layout, gives -1, and addToCluster then
    // picks a cell by facing.
    if (clicked.equals(target) || !(level.getBlockEntity(clicked) instanceof BlockClusterBlockEntity source)
        || !(level.getBlockEntity(target) instanceof BlockClusterBlockEntity dest)
        || source.getLayout() != dest.getLayout()) {
      return -1;
    }
    return nearestCell(source, clicked, hit);
  }

  /** Adds the held block to the existing cluster at {@code pos}. */
  private static InteractionResult addToCluster(Player player, Level level, BlockPos pos,
      BlockState candidate, ItemStack stack, int preferredCell, BlockItem blockItem, BlockPlaceContext context) {
    if (!(level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
      return InteractionResult.PASS;
    }
    // The first member in cell order sets the class and orientation for the newcomer.
    BlockState reference = firstMember(cluster);
    if (reference == null) {
      return InteractionResult.PASS;
    }
    boolean planarClass = classify(candidate) == SizeClass.PLANAR;
    // Only a halves cluster that holds a barrier lets in a BESIDE_BARRIER block of another class.
    boolean beforeBarrier = isHalves(cluster.getLayout()) && holdsBarrier(cluster) && fitsBeforeBarrier(candidate);
    if (!beforeBarrier && planarClass != (classify(reference) == SizeClass.PLANAR)) {
      return InteractionResult.PASS; // layouts don't mix classes, except at a barrier's front
    }
    if (classify(candidate) == SizeClass.GATE) {
      return InteractionResult.PASS; // gates are laid on their own (see formCluster)
    }
    // A full pair without barriers opens out into a grid when another block
    // joins, unless the pair is final.
    boolean pairLayout = cluster.getLayout() == BlockClusterBlockEntity.LAYOUT_PLANAR_X
        || cluster.getLayout() == BlockClusterBlockEntity.LAYOUT_PLANAR_Z;
    // Only a full pair opens out. A pair holding a barrier never does.
    boolean opening = pairLayout && !planarClass && !holdsBarrier(cluster)
        && cluster.memberCount() >= 2
        && !pairIsFinal(cluster, candidate);
    // A full cluster that can't open takes nothing more.
    if (!opening && cluster.memberCount() >= cluster.capacity()) {
      return InteractionResult.PASS;
    }

    if (level.isClientSide()) {
      return InteractionResult.SUCCESS;
    }

    // Orientation is copied before opening, so it holds in the new grid.
    candidate = orientLike(candidate, reference);
    // The pair as it was, put back when the block doesn't join after all.
    int layoutBefore = cluster.getLayout();
    BlockState[] cellsBefore = {cluster.getCell(0), cluster.getCell(1), cluster.getCell(2), cluster.getCell(3)};
    if (opening) {
      openOutPair(cluster, player.getDirection());
    }
    int chosen = -1;
    // The pointed cell only counts when it is in range and empty. Otherwise the first free cell in
    // facing order is used.
    if (preferredCell >= 0 && preferredCell < cluster.capacity() && cluster.getCell(preferredCell) == null) {
      chosen = preferredCell; // the cell you actually pointed at
    } else {
      for (int cell : FILL_ORDER.get(player.getDirection())) {
        if (cell < cluster.capacity() && cluster.getCell(cell) == null) {
          chosen = cell;
          break;
        }
      }
    }
    // With no free cell, chosen stays -1 and the click passes.
    if (chosen >= 0 && footedInCell(level, pos, chosen, candidate)) {
      // Above a filled cell, the block is placed through that column.
      if (placeThroughColumn(level, pos, chosen, cluster.getLayout(), blockItem, context)) {
        return InteractionResult.SUCCESS;
      }
      // A state resolved into another block takes the reference's orientation.
      BlockState resolved =
          resolveInCell(level, pos, chosen, candidate, blockItem, context);
      if (!resolved.is(candidate.getBlock())) {
        candidate = orientLike(resolved, reference);
      }
      if (level.getBlockEntity(pos) instanceof BlockClusterBlockEntity target) {
        target.setCell(chosen, candidate);
        // In a pair, the member already there carries any line on.
        int carrier = target.capacity() == 2 && target.getCell(1 - chosen) != null ? 1 - chosen : chosen;
        finishChange(player, level, pos, target, candidate, stack, carrier);
        notifyColumnBelow(level, pos, chosen);
        return InteractionResult.SUCCESS;
      }
    }
    if (opening) {
      cluster.setLayout(layoutBefore);
      for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
        cluster.setCell(i, cellsBefore[i]);
      }
    }
    return InteractionResult.PASS;
  }

  /**
   * Places the held block into the empty target space as a new cluster of the
   * clicked cluster's layout, in the same cell as the member clicked.
   */
  private static InteractionResult continueFromCluster(Player player, Level level, BlockPos target, BlockPos sourcePos,
      BlockState candidate, ItemStack stack, Vec3 hit, BlockItem blockItem,
      BlockPlaceContext context) {
    if (!(level.getBlockEntity(sourcePos) instanceof BlockClusterBlockEntity source)) {
      return InteractionResult.PASS;
    }
    // -1 when the source has no members.
    int cell = nearestCell(source, sourcePos, hit);
    if (cell < 0) {
      return InteractionResult.PASS;
    }
    BlockState neighbour = source.getCell(cell);
    if (neighbour == null) {
      return InteractionResult.PASS;
    }
    if (level.isClientSide()) {
      return InteractionResult.SUCCESS;
    }
    // Footing is checked before any block changes, so a failed check leaves the space empty.
    if (!footedInCell(level, target, cell, candidate)) {
      return InteractionResult.PASS;
    }
    int sourceLayout = source.getLayout();
    // When the cluster below has this cell filled, vanilla places the block and no cluster is
    // built here.
    if (placeThroughColumn(level, target, cell, sourceLayout, blockItem, context)) {
      return InteractionResult.SUCCESS;
    }
    candidate = resolveInCell(level, target, cell, candidate, blockItem, context);

    level.setBlock(target, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
    if (level.getBlockEntity(target) instanceof BlockClusterBlockEntity cluster) {
      cluster.setLayout(sourceLayout);
      cluster.setCell(cell, candidate);
      finishChange(player, level, target, cluster, candidate, stack, cell);
      // Members below in this cell hear about the new block above.
      notifyColumnBelow(level, target, cell);
      return InteractionResult.SUCCESS;
    }
    return InteractionResult.PASS;
  }

  // ------------------------------------------------------- column coherence

  /**
   * True when the candidate can stand at {@code pos} in that cell: it needs no
   * block below, or that cell of a cluster below supports it, or the block
   * below is one that never shares.
   */
  private static boolean footedInCell(Level level, BlockPos pos, int cell,
      BlockState candidate) {
    // needsGround is true when the block can't survive with air below.
    BlockPos below = pos.below();
    boolean needsGround = !BlockClusterBlock.peekAs(level, below,
        Blocks.AIR.defaultBlockState(), () -> candidate.canSurvive(level, pos));
    if (!needsGround) {
      return true;
    }
    BlockState under = level.getBlockState(below);
    // A block that needs ground is never footed on air.
    if (under.isAir()) {
      return false;
    }
    if (under.is(BlockInit.BLOCK_CLUSTER)) {
      // Cell -1 accepts any cluster below without looking at its cells.
      return cell < 0 || BlockClusterBlock.peekAsCell(level, below, cell,
          () -> candidate.canSurvive(level, pos));
    }
    // A plain shareable block below doesn't count as support, matching seenFromCell, which shows
    // it as air.
    return classify(under) == SizeClass.INELIGIBLE;
  }

  /**
   * When the cluster below holds a member in {@code cell}, places the block
   * through vanilla with the column seen as that cell. Returns whether it placed.
   */
  private static boolean placeThroughColumn(
      Level level, BlockPos pos, int cell, int layout, BlockItem blockItem,
      BlockPlaceContext context) {
    if (!(level.getBlockEntity(pos.below()) instanceof BlockClusterBlockEntity under)
        || under.getCell(cell) == null) {
      return false;
    }
    // A one-element array lets the lambda set the result.
    boolean[] placed = {false};
    BlockClusterBlock.withColumnAsCell(level, pos, cell, layout,
        () -> placed[0] = blockItem.place(context).consumesAction());
    return placed[0];
  }

  // ------------------------------------------------------ barrier destinations

  /**
   * What a member in {@code cell} sees at {@code pos}: that cell of a cluster
   * (air when empty), the whole cluster when no cell is given, a block that
   * never shares, or air for a plain shareable block.
   */
  public static BlockState seenFromCell(Level level, BlockPos pos, int cell) {
    BlockState state = level.getBlockState(pos);
    if (state.is(BlockInit.BLOCK_CLUSTER)) {
      if (cell >= 0 && level.getBlockEntity(pos)
          instanceof BlockClusterBlockEntity cluster) {
        BlockState member = cluster.getCell(cell);
        return member != null ? member : Blocks.AIR.defaultBlockState();
      }
      return state;
    }
    // From inside a cell, a plain shareable block reads as air.
    return classify(state) == SizeClass.INELIGIBLE ? state : Blocks.AIR.defaultBlockState();
  }

  /**
   * What the {@code cell} member of {@code cluster} sees when it looks
   * {@code dir}. A barrier looking sideways sees the partner member it connects
   * with in a neighbouring cluster, a plain barrier, or air when its way is
   * blocked; everything else sees {@link #seenFromCell}.
   */
  public static BlockState seenBeside(Level level, BlockPos pos,
      BlockClusterBlockEntity cluster, int cell, Direction dir) {
    BlockPos clusterPos = pos.relative(dir);
    BlockState member = cluster.getCell(cell);
    // Only a barrier member looking horizontally takes the partner path.
    if (member == null || !BarrierJoins.isBarrier(member) || !dir.getAxis().isHorizontal()) {
      return seenFromCell(level, clusterPos, cell);
    }
    BlockClusterBlockEntity.RenderData here =
        cluster.getRenderData();
    BarrierLayout.Lookup world = BarrierLayout.of(level);
    // A screened side, or one crossing another barrier, sees nothing.
    if (BarrierJoins.screened(here, cell, dir)
        || BarrierLayout.crossesAnother(world, pos, here, cell, dir)) {
      return Blocks.AIR.defaultBlockState();
    }
    if (level.getBlockEntity(clusterPos) instanceof BlockClusterBlockEntity neighbour) {
      BlockClusterBlockEntity.RenderData there =
          neighbour.getRenderData();
      int partner = BarrierJoins.partner(here, cell, member, dir, there);
      // A partner whose way back crosses another barrier doesn't count.
      if (partner >= 0
          && BarrierLayout.crossesAnother(world, clusterPos, there, partner, dir.getOpposite())) {
        partner = -1;
      }
      BlockState seen = partner >= 0 ? neighbour.getCell(partner) : null;
      return seen != null ? seen : Blocks.AIR.defaultBlockState();
    }
    // For a space without a cluster, a plain barrier is seen as itself. Anything else goes through
    // seenFromCell.
    BlockState plain = level.getBlockState(clusterPos);
    if (BarrierJoins.isBarrier(plain)) {
      return plain;
    }
    return seenFromCell(level, clusterPos, cell);
  }

  /**
   * The member of the cluster at {@code neighbourPos} that a plain block
   * looking {@code dir} connects to.
   *
   * @return the member to connect to, or null when there is none
   */
  @Nullable
  public static BlockState seenByPlain(LevelReader level, BlockState self,
      Direction dir, BlockPos neighbourPos) {
    if (!(level.getBlockEntity(neighbourPos) instanceof BlockClusterBlockEntity neighbour)) {
      return null;
    }
    BlockClusterBlockEntity.RenderData data =
        neighbour.getRenderData();
    int partner = BarrierJoins.partner(null, -1, self, dir, data);
    if (partner < 0) {
      return null;
    }
    // A partner whose way back crosses another barrier doesn't count.
    if (BarrierLayout.crossesAnother(BarrierLayout.of(level), neighbourPos, data, partner,
        dir.getOpposite())) {
      return null;
    }
    // A partner met side-on is not connected to.
    if (BarrierJoins.meetsSideOn(self, dir, data.layout(), partner)) {
      return null;
    }
    return neighbour.getCell(partner);
  }

  /** Re-entrancy guard for {@link #rejoinClusters}. */
  private static final ThreadLocal<Boolean> REJOINING = ThreadLocal.withInitial(() -> false);

  /**
   * Re-runs a plain block's {@code updateShape} against each horizontal
   * neighbour that is a cluster, except the side that just changed.
   */
  public static BlockState rejoinClusters(LevelReader level, ScheduledTickAccess ticks,
      BlockPos pos, BlockState state, Direction changed, RandomSource random) {
    // The updateShape calls below can lead back here.
    if (REJOINING.get()) {
      return state;
    }
    // The flag is set before any updateShape call and cleared in finally, so an exception can't
    // leave it stuck. It is per thread, so client and server don't block each other.
    REJOINING.set(true);
    try {
      for (Direction dir : Direction.Plane.HORIZONTAL) {
        BlockPos clusterPos = pos.relative(dir);
        BlockState there = level.getBlockState(clusterPos);
        // The side that changed is left to the caller.
        if (dir != changed && there.is(BlockInit.BLOCK_CLUSTER)) {
          state = state.updateShape(level, ticks, pos, dir, clusterPos, there, random);
        }
      }
      return state;
    } finally {
      REJOINING.set(false);
    }
  }

  /**
   * The placement state the held block picks when the blocks below and above
   * are seen as they are from {@code cell}; the candidate when that state is
   * missing or can't share.
   */
  private static BlockState resolveInCell(Level level, BlockPos target, int cell,
      BlockState candidate, BlockItem blockItem,
      BlockPlaceContext context) {
    // Both neighbours are seen from the cell, so a cluster above or below looks like its member in
    // that cell.
    BlockState under = seenFromCell(level, target.below(), cell);
    BlockState over = seenFromCell(level, target.above(), cell);
    // The peeks are nested so both substitutions hold during the single getPlacementState call.
    BlockState resolved = BlockClusterBlock.peekAs(level, target.below(), under,
        () -> BlockClusterBlock.peekAs(level, target.above(), over,
            () -> ((BlockItemAccessor) blockItem).relativeblocks$invokeGetPlacementState(context)));
    // A resolved state that can't share falls back to the candidate.
    return resolved != null && classify(resolved) != SizeClass.INELIGIBLE ? resolved : candidate;
  }

  /**
   * Tells each level below, down the column, that the member above it in
   * {@code cell} changed, until a level has no member there or doesn't take
   * the notice.
   */
  public static void notifyColumnBelow(Level level, BlockPos pos, int cell) {
    // The walk starts at pos itself, so the first notice tells the level below about the member at
    // pos.
    BlockPos below = pos;
    for (int i = 0; i < COLUMN_REACH; i++) {
      BlockState above = memberIn(level, below, cell);
      if (above == null) {
        break;
      }
      BlockPos next = below.below();
      // When notifyCell returns false, the walk ends.
      if (!BlockClusterBlock.notifyCell(level, next, cell, Direction.UP, above, below)) {
        break;
      }
      below = next;
    }
  }

  /** The member in that cell of a cluster at {@code pos}, or a plain non-air block there. */
  @Nullable
  private static BlockState memberIn(Level level, BlockPos pos, int cell) {
    // An empty cell gives null, which ends a column walk.
    if (level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
      return cluster.getCell(cell);
    }
    BlockState state = level.getBlockState(pos);
    return state.isAir() ? null : state;
  }

  @Nullable
  private static BlockState firstMember(BlockClusterBlockEntity cluster) {
    for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
      if (cluster.getCell(i) != null) {
        return cluster.getCell(i);
      }
    }
    return null;
  }

  /** Shared tail of every cluster edit: consume, sound, sync, and carry barrier lines. */
  private static void finishChange(Player player, Level level, BlockPos pos,
      BlockClusterBlockEntity cluster, BlockState placed, ItemStack stack, int carrier) {
    // Creative players keep the stack.
    if (!player.getAbilities().instabuild) {
      stack.shrink(1);
    }
    // Worked example: a sound type with volume 1.0 and pitch 1.0 plays at volume (1.0 + 1) / 2 =
    // 1.0 and pitch 0.8.
    level.playSound(null, pos, placed.getSoundType().getPlaceSound(),
        SoundSource.BLOCKS, (placed.getSoundType().getVolume() + 1.0f) / 2.0f,
        placed.getSoundType().getPitch() * 0.8f);
    // Synced before lines are carried, so carryLines reads the new render data.
    sync(level, pos, cluster);
    // Settle every position the change reached right away.
    for (BlockPos moved : carryLines(level, pos, carrier)) {
      // The start is part of the returned set, so it is settled here too.
      BlockClusterBlock.settleNow(level, moved);
    }
  }

  /**
   * Spreads a change along barrier lines: plain barriers beside a split
   * cluster that pair with one of its barriers are moved into half clusters of
   * their own, and the search goes on from them. Returns every position
   * reached, including the start.
   */
  private static Set<BlockPos> carryLines(Level level, BlockPos start, int startCarrier) {
    // Only the server moves blocks.
    if (level.isClientSide()) {
      // On the client only the start is returned, so finishChange still settles it.
      return Set.of(start);
    }
    ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    Set<BlockPos> seen = new HashSet<>();
    queue.add(start);
    seen.add(start);
    int steps = 0;
    // LINE_REACH counts positions taken from the queue, not blocks moved, so at most 256 clusters
    // are examined per change.
    while (!queue.isEmpty() && steps++ < LINE_REACH) {
      BlockPos pos = queue.poll();
      if (!(level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)
          || !isHalves(cluster.getLayout())) {
        continue;
      }
      BlockClusterBlockEntity.RenderData data = cluster.getRenderData();
      Direction.Axis split = splitAxis(cluster.getLayout());
      Direction.Axis line = BarrierJoins.across(split);
      boolean pair = BarrierJoins.barrierCount(data) >= 2;
      // All six directions are scanned. Up and down always count as along the line, since the
      // split axis is only ever X or Z.
      for (Direction dir : Direction.values()) {
          BlockPos neighbourPos = pos.relative(dir);
          BlockState neighbour = level.getBlockState(neighbourPos);
          // Along the line, or round the corner of the split; a neighbour
          // running across that way is left alone.
          boolean along = dir.getAxis() != split;
          if (!BarrierJoins.hasArms(neighbour)
              || runsAcross(neighbour, along ? line : dir.getAxis())) {
            continue;
          }
          // The start uses the caller's carrier; later positions find the
          // member that pairs with the neighbour.
          int carrier = pos.equals(start) ? startCarrier : carrierFor(cluster, neighbour);
          BlockState carried = carrier >= 0
              ? cluster.getCell(carrier) : null;
          if (carried == null || !BarrierJoins.hasArms(carried)
              || !BarrierJoins.pairs(carried, neighbour)) {
            continue;
          }
          // Along the line it takes the carrier's half; round the corner of a
          // cluster holding two barriers, the cell beyond it.
          int[] target;
          if (along) {
            target = new int[]{cluster.getLayout(), carrier};
          } else if (pair) {
            target = BarrierJoins.beyondCorner(data, carrier, dir);
          } else {
            continue;
          }
          // A null target from beyondCorner means that member has no cell past the corner.
          if (target != null && footedInCell(level, neighbourPos, target[1], neighbour)) {
            moveIntoHalf(level, neighbourPos, neighbour, target[0], target[1]);
            // The seen set keeps a position reached from two sides from being queued twice.
            if (seen.add(neighbourPos)) {
              queue.add(neighbourPos);
            }
          }
        }
    }
    return seen;
  }

  /** The cell of the cluster whose barrier pairs with {@code neighbour}, or -1 when none does. */
  private static int carrierFor(BlockClusterBlockEntity cluster,
      BlockState neighbour) {
    // Only cells 0 and 1 are checked. The first match wins.
    for (int i = 0; i < 2; i++) {
      BlockState member = cluster.getCell(i);
      if (member != null && BarrierJoins.hasArms(member)
          && BarrierJoins.pairs(member, neighbour)) {
        return i;
      }
    }
    return -1;
  }

  /** True when the barrier reaches both ways across {@code axis}. */
  private static boolean runsAcross(
      BlockState barrier, Direction.Axis axis) {
    Direction.Axis perp = BarrierJoins.across(axis);
    Direction toward = Direction.fromAxisAndDirection(perp, Direction.AxisDirection.POSITIVE);
    return BarrierJoins.reaches(barrier, toward)
        && BarrierJoins.reaches(barrier, toward.getOpposite());
  }

  /** Turns a plain barrier into a cluster holding it in one cell of the given layout. */
  private static void moveIntoHalf(Level level, BlockPos pos,
      BlockState barrier, int layout, int cell) {
    // Only clients are updated here. sync sends the neighbour updates.
    level.setBlock(pos, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
    if (level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
      cluster.setLayout(layout);
      cluster.setCell(cell, barrier);
      sync(level, pos, cluster);
    }
  }

  /**
   * The axis a barrier's cluster is split across: across its own arms when
   * they run one way only, else the split of a neighbouring barrier cluster
   * lying along the line, else the player's facing.
   */
  private static Direction.Axis lineSplit(Level level, BlockPos pos,
      BlockState barrier, Direction facing) {
    boolean alongX = BarrierJoins.reaches(barrier, Direction.EAST)
        || BarrierJoins.reaches(barrier, Direction.WEST);
    boolean alongZ = BarrierJoins.reaches(barrier, Direction.NORTH)
        || BarrierJoins.reaches(barrier, Direction.SOUTH);
    // Arms running one way only decide the split: east-west arms split across Z, north-south arms
    // across X.
    if (alongX != alongZ) {
      return alongX ? Direction.Axis.Z : Direction.Axis.X;
    }
    for (Direction dir : Direction.Plane.HORIZONTAL) {
      // Skips neighbours that are not halves, that lie along their own split axis, or that hold no
      // barrier.
      if (!(level.getBlockEntity(pos.relative(dir)) instanceof BlockClusterBlockEntity neighbour)
          || !isHalves(neighbour.getLayout()) || splitAxis(neighbour.getLayout()) == dir.getAxis()
          || !holdsBarrier(neighbour)) {
        continue;
      }
      return splitAxis(neighbour.getLayout());
    }
    // Falls back to the player's facing axis, so facing north splits across Z.
    return facing.getAxis();
  }

  /**
   * The cell of a same-layout neighbour along the row whose member pairs with
   * {@code barrier}, or -1 when none does.
   */
  private static int halfOfRow(Level level, BlockPos pos,
      BlockState barrier, int layout) {
    Direction.Axis split = splitAxis(layout);
    for (Direction dir : Direction.Plane.HORIZONTAL) {
      // Only along the row. Directions on the split axis are skipped.
      if (dir.getAxis() == split
          || !(level.getBlockEntity(pos.relative(dir)) instanceof BlockClusterBlockEntity neighbour)
          || neighbour.getLayout() != layout) {
        continue;
      }
      for (int i = 0; i < 2; i++) {
        BlockState member = neighbour.getCell(i);
        if (member != null && BarrierJoins.pairs(barrier, member)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * True when {@code barrier} in its {@code cell} at {@code pos} still
   * connects to a barrier in a neighbouring cluster.
   */
  private static boolean stillInLine(Level level, BlockPos pos, int layout, int cell,
      BlockState barrier) {
    Direction.Axis split = splitAxis(layout);
    // A partner in a neighbouring cluster split the other way.
    if (level.getBlockEntity(pos) instanceof BlockClusterBlockEntity self) {
      BlockClusterBlockEntity.RenderData here = self.getRenderData();
      for (Direction dir : Direction.Plane.HORIZONTAL) {
        BlockPos neighbourPos = pos.relative(dir);
        if (!(level.getBlockEntity(neighbourPos) instanceof BlockClusterBlockEntity neighbour)
            || !isHalves(neighbour.getLayout()) || neighbour.getLayout() == layout) {
          continue;
        }
        int partner = BarrierJoins.partner(here, cell, barrier, dir,
            neighbour.getRenderData());
        BlockState member = partner >= 0 ? neighbour.getCell(partner) : null;
        if (member != null && joinsUp(level, pos, barrier, dir, neighbourPos, member)) {
          return true;
        }
      }
    }
    // A barrier in the same cell of a same-layout neighbour above, below, or
    // along the row.
    for (Direction dir : Direction.values()) {
      // Along the split axis lies the other half's side, so it is skipped.
      if (dir.getAxis() == split) {
        continue;
      }
      BlockPos neighbourPos = pos.relative(dir);
      if (level.getBlockEntity(neighbourPos) instanceof BlockClusterBlockEntity neighbour
          && neighbour.getLayout() == layout) {
        BlockState member = neighbour.getCell(cell);
        if (member != null && isBarrier(member)
            && (dir.getAxis() == Direction.Axis.Y
                || joinsUp(level, pos, barrier, dir, neighbourPos, member))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Syncs a cluster's render data to every watching client and to neighbours
   * reaching into it.
   */
  public static void sync(Level level, BlockPos pos, BlockClusterBlockEntity cluster) {
    BlockState state = level.getBlockState(pos);
    int light = BlockClusterBlock.lightOf(cluster);
    // FILLED is true only for a slab layout (5) holding both members.
    boolean filled = cluster.getLayout() == BlockClusterBlockEntity.LAYOUT_SLABS && cluster.memberCount() == 2;
    // The block state is rewritten only when light or FILLED changed. It is then read again so the
    // update below carries the new state.
    if (state.is(BlockInit.BLOCK_CLUSTER)
        && (state.getValue(BlockClusterBlock.LIGHT_LEVEL) != light
            || state.getValue(BlockClusterBlock.FILLED) != filled)) {
      level.setBlock(pos, state.setValue(BlockClusterBlock.LIGHT_LEVEL, light)
          .setValue(BlockClusterBlock.FILLED, filled), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
      state = level.getBlockState(pos);
    }
    cluster.setChanged();
    BlockClusterBlockEntity.forgetShapesAround(level, pos);
    level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    level.updateNeighborsAt(pos, BlockInit.BLOCK_CLUSTER, null);
    for (Direction dir : Direction.values()) {
      level.updateNeighborsAt(pos.relative(dir), BlockInit.BLOCK_CLUSTER, null);
    }
    // A changed member may make its cell connect differently, which the
    // neighbouring blocks would not hear about on their own.
    BlockClusterBlock.refreshConnectionsAround(level, pos);
    BlockClusterBlock.followPendingTicks(level, pos, cluster);
  }

  // ------------------------------------------------------ per-member breaking

  /**
   * Only the part of the cluster under the crosshair breaks: remove that
   * member alone, keep the rest standing, and cancel the vanilla break of the
   * whole block.
   */
  private static boolean breakOneMember(Level level, Player player, BlockPos pos,
      BlockState state, @Nullable BlockEntity blockEntity) {
    // In Fabric's BEFORE break event, returning true lets the break go on and false cancels it.
    if (!state.is(BlockInit.BLOCK_CLUSTER)
        || !(blockEntity instanceof BlockClusterBlockEntity cluster)) {
      return true; // ordinary block: let vanilla break it
    }
    // The client cancels too, so it never removes the whole cluster itself. Only the server takes
    // off the member.
    if (level.isClientSide()) {
      return false;
    }
    removeMemberUnderCrosshair(level, player, pos, cluster);
    return false;
  }

  private static void removeMemberUnderCrosshair(Level level, Player player, BlockPos pos,
      BlockClusterBlockEntity cluster) {
    // With no member under the crosshair nothing is removed, but the break is still cancelled.
    int cell = targetedCell(player, pos, cluster);
    if (cell < 0) {
      return;
    }
    BlockState member = cluster.getCell(cell);
    // Cleared before drops and settling, so memberCount and settleLastMember already see the
    // member gone.
    cluster.setCell(cell, null);

    if (!player.getAbilities().instabuild) {
      // Copied before mineBlock can wear the held tool down, so playerDestroy sees the tool as it
      // was when the break began.
      ItemStack tool = player.getMainHandItem().copy();
      // Checked before mining for the same reason: the tool may change in mineBlock.
      boolean earned = player.hasCorrectToolForDrops(member);
      player.getMainHandItem().mineBlock(level, member, pos, player);
      if (earned && level instanceof ServerLevel world
          && player instanceof ServerPlayer sp) {
        // Members are never classed with block entities, so none is passed here.
        member.getBlock().playerDestroy(world, sp, pos, member, null, tool);
      }
    }

    level.levelEvent(2014,
        pos, Block.getId(member));

    // An emptied cluster turns to air. A single survivor may settle back to a plain block.
    // Otherwise the cluster is synced.
    if (cluster.memberCount() == 0) {
      level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    } else if (!settleLastMember(level, pos, false)) {
      sync(level, pos, cluster);
    }
    // Runs even when the space has just become air.
    BlockClusterBlock.settleNow(level, pos);

    // Members stacked above this cell that lose their footing drop too.
    dropColumnAbove(level, pos, cell);

    // Send the breaking player the new state right away.
    if (player instanceof ServerPlayer sp) {
      // The break was cancelled on the client, so the breaking player is sent the new block state
      // and entity data at once instead of waiting.
      sp.connection.send(new ClientboundBlockUpdatePacket(
          pos, level.getBlockState(pos)));
      if (level.getBlockEntity(pos) instanceof BlockClusterBlockEntity remaining) {
        Packet<ClientGamePacketListener> update =
            remaining.getUpdatePacket();
        if (update != null) {
          sp.connection.send(update);
        }
      }
    }
  }

  /**
   * Drops the members in {@code cell} of the clusters above that can no longer
   * stand, going up until one still stands.
   */
  private static void dropColumnAbove(Level level, BlockPos pos, int cell) {
    BlockPos above = pos.above();
    // Climbs as long as clusters continue above, with no other limit.
    while (level.getBlockState(above).is(BlockInit.BLOCK_CLUSTER)
        && level.getBlockEntity(above) instanceof BlockClusterBlockEntity upper) {
      BlockState member = upper.getCell(cell);
      if (member == null) {
        break;
      }
      BlockPos p = above;
      Boolean stands = BlockClusterBlock.peekAsCell(level, above.below(), cell,
          () -> member.canSurvive(level, p));
      // A null result from peekAsCell is taken as still standing.
      if (stands == null || stands) {
        break; // still supported
      }
      upper.setCell(cell, null);
      Block.dropResources(member, level, above);
      level.levelEvent(2014,
          above, Block.getId(member));
      if (upper.memberCount() == 0) {
        level.setBlock(above, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
      } else {
        sync(level, above, upper);
      }
      above = above.above();
    }
  }

  /**
   * The member under the player's crosshair, or null when there is none.
   */
  @Nullable
  public static BlockState memberUnderCrosshair(
      Player player, BlockPos pos, BlockClusterBlockEntity cluster) {
    int cell = targetedCell(player, pos, cluster);
    return cell < 0 ? null : cluster.getCell(cell);
  }

  private static int targetedCell(Player player, BlockPos pos, BlockClusterBlockEntity cluster) {
    // The extra 1.0 of reach gives slack, and fluids are ignored.
    HitResult crosshair = player.pick(player.blockInteractionRange() + 1.0, 1.0f, false);
    // On a miss, the centre of pos is used.
    Vec3 hit = crosshair.getType() == HitResult.Type.BLOCK
        ? crosshair.getLocation() : Vec3.atCenterOf(pos);
    return nearestCell(cluster, pos, hit);
  }

  /**
   * The filled cell nearest to {@code hit}, by distance to each member's
   * shape, falling back to distance from each cell's centre.
   */
  public static int nearestCell(BlockClusterBlockEntity cluster, BlockPos pos,
      Vec3 hit) {
    // The hit is turned into block-local coordinates.
    double x = hit.x - pos.getX();
    double y = hit.y - pos.getY();
    double z = hit.z - pos.getZ();
    int best = -1;
    double bestDist = Double.MAX_VALUE;
    // Distance to each member's shape boxes (0 if inside one).
    if (cluster.getLevel() != null) {
      for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
        if (cluster.getCell(cell) == null) {
          continue;
        }
        VoxelShape shape =
            BlockClusterBlock.cellShape(cluster.getLevel(), pos, cluster, cell, false);
        for (AABB box : shape.toAabbs()) {
          // This is the gap to the box on each axis, 0 when inside. The squared distance avoids a
          // square root. Worked example: x 0.9 against a box spanning 0–0.5 gives dx 0.4.
          double dx = Math.max(0.0, Math.max(box.minX - x, x - box.maxX));
          double dy = Math.max(0.0, Math.max(box.minY - y, y - box.maxY));
          double dz = Math.max(0.0, Math.max(box.minZ - z, z - box.maxZ));
          double dist = dx * dx + dy * dy + dz * dz;
          if (dist < bestDist) {
            bestDist = dist;
            best = cell;
          }
        }
      }
    }
    if (best >= 0) {
      return best;
    }
    // Otherwise: distance to each cell's offset centre.
    for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
      if (cluster.getCell(cell) == null) {
        continue;
      }
      // Reached only when no member gave a shape box.
      double dx = x - (0.5 + cluster.cellOffsetX(cell));
      double dy = y - (0.5 + cluster.cellOffsetY(cell));
      double dz = z - (0.5 + cluster.cellOffsetZ(cell));
      double dist = dx * dx + dy * dy + dz * dz;
      if (dist < bestDist) {
        bestDist = dist;
        best = cell;
      }
    }
    // -1 for an empty cluster.
    return best;
  }
}
