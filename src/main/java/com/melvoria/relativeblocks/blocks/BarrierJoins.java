package com.melvoria.relativeblocks.blocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;

import org.jetbrains.annotations.Nullable;

/** Connection topology between barrier blocks (fences, bars, walls) inside a block cluster. */
public final class BarrierJoins {
    private BarrierJoins() {}

    /**
     * Only these blocks carry side connections. Fence gates are barriers but have no arms.
     */
    public static boolean hasArms(BlockState state) {
        return state.getBlock() instanceof FenceBlock || state.getBlock() instanceof IronBarsBlock
                || state.getBlock() instanceof WallBlock;
    }

    public static boolean isBarrier(BlockState state) {
        return hasArms(state) || state.getBlock() instanceof FenceGateBlock;
    }

    /** Can these two barriers join? Wooden fences never join non-wooden fences. */
    public static boolean pairs(BlockState a, BlockState b) {
        return joinsOneWay(a, b) || joinsOneWay(b, a);
    }

    /**
     * This is asymmetric: a gate never starts a join, but fences and walls accept gates. That is
     * why pairs checks both orders. Fences join their own block, or any fence with the same
     * wooden-fence tag status.
     */
    private static boolean joinsOneWay(BlockState self, BlockState other) {
        if (self.getBlock() instanceof FenceBlock) {
            if (other.getBlock() instanceof FenceGateBlock) return true;
            return other.getBlock() instanceof FenceBlock
                    && (other.is(self.getBlock()) || other.is(BlockTags.WOODEN_FENCES) == self.is(BlockTags.WOODEN_FENCES));
        }
        if (self.getBlock() instanceof IronBarsBlock) {
            return other.getBlock() instanceof IronBarsBlock || other.is(BlockTags.WALLS);
        }
        if (self.getBlock() instanceof WallBlock) {
            return other.is(BlockTags.WALLS) || other.getBlock() instanceof IronBarsBlock
                    || other.getBlock() instanceof FenceGateBlock;
        }
        return false;
    }

    /**
     * Boolean sides are checked first. For walls, LOW and TALL both count as reaching. UP and DOWN
     * never reach.
     */
    public static boolean reaches(BlockState state, Direction direction) {
        var side = side(direction);
        if (side != null && state.hasProperty(side)) return state.getValue(side);
        var wall = wallSide(direction);
        return wall != null && state.hasProperty(wall) && state.getValue(wall) != WallSide.NONE;
    }

    @Nullable
    public static EnumProperty<WallSide> wallSide(Direction direction) {
        return switch (direction) {
            case NORTH -> BlockStateProperties.NORTH_WALL;
            case SOUTH -> BlockStateProperties.SOUTH_WALL;
            case EAST -> BlockStateProperties.EAST_WALL;
            case WEST -> BlockStateProperties.WEST_WALL;
            default -> null;
        };
    }

    @Nullable
    public static BooleanProperty side(Direction direction) {
        return switch (direction) {
            case NORTH -> BlockStateProperties.NORTH;
            case SOUTH -> BlockStateProperties.SOUTH;
            case EAST -> BlockStateProperties.EAST;
            case WEST -> BlockStateProperties.WEST;
            default -> null;
        };
    }

    /** The axis a split layout divides along, or null for any other layout. */
    @Nullable
    public static Direction.Axis splitAxis(int layout) {
        return switch (layout) {
            case BlockClusterBlockEntity.LAYOUT_PLANAR_X -> Direction.Axis.X;
            case BlockClusterBlockEntity.LAYOUT_PLANAR_Z -> Direction.Axis.Z;
            default -> null;
        };
    }

    /** Position of a cell along {@code axis}, measured from the block's low side. */
    public static double coord(int layout, int cell, Direction.Axis axis) {
        double offset = axis == Direction.Axis.X
                ? BlockClusterBlockEntity.cellOffsetX(layout, cell)
                : BlockClusterBlockEntity.cellOffsetZ(layout, cell);
        return 0.5 + offset;
    }

    public static boolean pinned(int layout, Direction.Axis axis) {
        return splitAxis(layout) == axis;
    }

    public static Direction.Axis across(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    /**
     * Does the plain block reach sideways toward the barrier at {@code cell}? Only if the layout splits
     * across {@code fromPlain}'s axis and the plain block reaches toward the barrier's half.
     */
    public static boolean meetsSideOn(BlockState plain, Direction fromPlain, int layout, int cell) {
        Direction.Axis lateral = across(fromPlain.getAxis());
        if (!pinned(layout, lateral)) return false;
        double at = coord(layout, cell, lateral);
        // A cell centred on the lateral axis lies in neither half, so it is never met side-on.
        if (Math.abs(at - 0.5) < 1e-4) return false;
        return reaches(plain, Direction.fromAxisAndDirection(lateral,
                at > 0.5 ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE));
    }

    /** Distance from the face a segment at {@code coord} meets, along the axis running away from it. */
    public static double fromFace(double coord, Direction face) {
        return face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 - coord : coord;
    }

    /** Which direction along {@code axis} the state reaches, or null if it reaches both or neither. */
    @Nullable
    public static Direction comesFrom(BlockState state, Direction.Axis axis) {
        Direction positive = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        Direction negative = positive.getOpposite();
        boolean toPositive = reaches(state, positive);
        boolean toNegative = reaches(state, negative);
        if (toPositive == toNegative) return null;
        return toPositive ? positive : negative;
    }

    /** @return the index of the pairing barrier beyond {@code toward}, or -1 if none or the choice isn't mutual */
    public static int partner(@Nullable BlockClusterBlockEntity.RenderData here, int cell, BlockState self,
                              Direction toward, BlockClusterBlockEntity.RenderData there) {
        // The choice is re-run from the other block back toward this one. It only stands if that
        // picks this cell again. With no here, the check is skipped.
        int chosen = choose(here, cell, self, toward, there);
        if (chosen >= 0 && here != null
                && choose(there, chosen, there.cells()[chosen], toward.getOpposite(), here) != cell) {
            return -1;
        }
        return chosen;
    }

    private static int choose(@Nullable BlockClusterBlockEntity.RenderData here, int cell, BlockState self,
                              Direction toward, BlockClusterBlockEntity.RenderData there) {
        // Candidates pair with self and are not hidden behind a non-barrier on the face toward us.
        // Exactly four cells are scanned.
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
            var member = there.cells()[i];
            if (member != null && isBarrier(member) && pairs(self, member) && !screened(there, i, toward.getOpposite()))
                candidates.add(i);
        }
        if (candidates.isEmpty()) return -1;

        Direction.Axis along = toward.getAxis();
        Direction.Axis edge = across(along);
        Direction back = toward.getOpposite();
        Direction.Axis thereSplit = splitAxis(there.layout());
        Direction.Axis hereSplit = here == null ? null : splitAxis(here.layout());

        // there splits across our direction, here along it: pick the candidate in the matching half
        if (thereSplit == edge && hereSplit == along && !reaches(self, back)) {
            Direction from = comesFrom(self, edge);
            // If no candidate has the matching rank, the result is -1 and the fallbacks below are
            // not tried.
            if (from != null) return withRank(candidates, there.layout(), from, halfRank(here.layout(), cell, toward));
        }
        // the reverse: there splits along our direction, here across it
        else if (thereSplit == along && hereSplit == edge) {
            Direction from = null;
            for (int i : candidates) {
                if (reaches(there.cells()[i], toward)) continue; // the line we'd run along
                from = comesFrom(there.cells()[i], edge);
                if (from != null) break;
            }
            if (from != null) return withRank(candidates, there.layout(), back, halfRank(here.layout(), cell, from));
        }
        if (candidates.size() == 1) return candidates.get(0);

        if (thereSplit == along) {
            // split along our direction: the candidate nearest the shared face wins
            candidates.sort(Comparator.comparingDouble(i ->
                    fromFace(coord(there.layout(), i, along), back)));
            return candidates.get(0);
        }
        // otherwise: closest across the edge first, then the same block
        double mine = here == null ? 0.5 : coord(here.layout(), cell, edge);
        candidates.sort(Comparator
                .comparingDouble((Integer i) -> Math.abs(coord(there.layout(), i, edge) - mine))
                .thenComparingInt(i -> there.cells()[i].is(self.getBlock()) ? 0 : 1));
        return candidates.get(0);
    }

    /**
     * This is the inverse of splitAxis for X and Z. Any non-X axis, including Y, maps to 2.
     */
    public static int layoutSplitting(Direction.Axis axis) {
        return axis == Direction.Axis.X ? BlockClusterBlockEntity.LAYOUT_PLANAR_X : BlockClusterBlockEntity.LAYOUT_PLANAR_Z;
    }

    /**
     * For a barrier in a layout split along {@code inward}'s axis that reaches one way across the split,
     * returns the layout and cell it continues into beyond that face; {@code null} otherwise.
     */
    @Nullable
    public static int[] beyondCorner(BlockClusterBlockEntity.RenderData corner, int cell, Direction inward) {
        Direction.Axis split = splitAxis(corner.layout());
        var member = corner.cells()[cell];
        if (split == null || member == null || inward.getAxis() != split) return null;
        Direction.Axis line = across(split);
        Direction from = comesFrom(member, line);
        if (from == null) return null;
        int rank = halfRank(corner.layout(), cell, inward);
        int layout = layoutSplitting(line);
        // Of cells 0 and 1 in the new layout, near is the one closer to the face the barrier
        // reaches from. Rank 0 continues into it, rank 1 into the other.
        int near = fromFace(coord(layout, 0, line), from) < fromFace(coord(layout, 1, line), from) ? 0 : 1;
        return new int[] { layout, rank == 0 ? near : 1 - near };
    }

    public static int barrierCount(BlockClusterBlockEntity.RenderData data) {
        int count = 0;
        // Empty cells are skipped.
        for (var member : data.cells()) if (member != null && isBarrier(member)) count++;
        return count;
    }

    /** Is the cell behind a non-barrier member, as seen from the {@code toward} face? */
    public static boolean screened(BlockClusterBlockEntity.RenderData data, int cell, Direction toward) {
        Direction.Axis axis = toward.getAxis();
        double mine = fromFace(coord(data.layout(), cell, axis), toward);
        for (int i = 0; i < BlockClusterBlockEntity.CELL_COUNT; i++) {
            var other = data.cells()[i];
            if (i != cell && other != null && !isBarrier(other)
                    && fromFace(coord(data.layout(), i, axis), toward) < mine - 1.0e-4) return true;
        }
        return false;
    }

    public static int halfRank(int layout, int cell, Direction toward) {
        Direction.Axis axis = toward.getAxis();
        // Only cells 0 and 1 compare meaningfully, which is why withRank keeps to them. Ties give
        // rank 1.
        int other = 1 - cell;
        return fromFace(coord(layout, cell, axis), toward) < fromFace(coord(layout, other, axis), toward) ? 0 : 1;
    }

    private static int withRank(List<Integer> candidates, int layout, Direction face, int rank) {
        // The first matching candidate in list order wins.
        for (int i : candidates)
            if (i < 2 && halfRank(layout, i, face) == rank) return i;
        return -1;
    }
}
