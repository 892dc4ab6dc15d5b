package com.melvoria.relativeblocks.blocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Lays out the posts and arms of barrier cells inside a block cluster; shared by the
 *  shape code and the client model code. */
public final class BarrierLayout {
    /**
     * Tolerance for comparing coordinates in block units. Gaps smaller than this count as equal,
     * and between() shrinks its range by it.
     */
    private static final double EPS = 0.0001;

    private BarrierLayout() {}

    /** Reads render data from the world's block entities. */
    public static Lookup of(BlockGetter world) {
        // Reads the live world. dataAt gives null wherever there is no cluster block entity, and
        // port() then treats that neighbour as a plain block.
        return new Lookup() {
            @Override public BlockClusterBlockEntity.RenderData dataAt(BlockPos pos) {
                return world.getBlockEntity(pos) instanceof BlockClusterBlockEntity be
                        ? be.getRenderData() : null;
            }
            @Override public BlockState stateAt(BlockPos pos) {
                return world.getBlockState(pos);
            }
        };
    }

    public interface Lookup {
        @Nullable BlockClusterBlockEntity.RenderData dataAt(BlockPos pos);
        BlockState stateAt(BlockPos pos);
    }

    /** One laid piece of an arm: it runs along {@link #direction} from {@link #from} to
     *  {@link #to}, centred at {@link #at} across that axis. {@link #like} is the arm whose
     *  model it borrows; a sideways jog differs from it. */
    public record Span(Direction direction, double from, double to, double at, Direction like) {
        /**
         * True only for the sideways piece of a jog: it runs across the arm whose model it copies.
         */
        public boolean bend() { return direction != like; }
    }

    /** Where the cell's post stands, the spans laid from it, and the post state left over. */
    public record Plan(double x, double z, List<Span> spans, BlockState post) {}

    /**
     * plan() and stance() need a split axis, so only cells with arms in a split layout are laid
     * out this way.
     */
    public static boolean lays(BlockClusterBlockEntity.RenderData data, BlockState member) {
        return BarrierJoins.hasArms(member) && BarrierJoins.splitAxis(data.layout()) != null;
    }

    public static Plan plan(Lookup lookup, BlockPos pos, BlockClusterBlockEntity.RenderData data, int cell) {
        BlockState member = data.cells()[cell];
        double[] stance = stance(lookup, pos, data, cell);
        List<Span> spans = new ArrayList<>();
        BlockState post = member;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (!BarrierJoins.reaches(member, dir)) continue;
            // The post drops the arm when the laid arm leaves the post's line.
            if (layArm(lookup, pos, data, cell, member, stance, dir, spans)) post = withoutArm(post, dir);
        }
        return new Plan(stance[0], stance[1], spans, post);
    }

    /** Whether this cell's arm toward {@code dir}, on a cell without an arm the opposite
     *  way, runs into another barrier cell of the cluster that it does not pair with. */
    public static boolean crossesAnother(Lookup lookup, BlockPos pos,
            BlockClusterBlockEntity.RenderData data, int cell, Direction dir) {
        BlockState member = data.cells()[cell];
        if (member == null || BarrierJoins.splitAxis(data.layout()) == null) return false;
        if (BarrierJoins.reaches(member, dir.getOpposite())) return false;
        Direction.Axis along = dir.getAxis();
        Direction.Axis across = BarrierJoins.across(along);
        double[] stance = stance(lookup, pos, data, cell);
        double to = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        // Walks the four cells of the cluster. Only barrier cells that do not pair with this one
        // can block.
        for (int other = 0; other < BlockClusterBlockEntity.CELL_COUNT; other++) {
            BlockState o = data.cells()[other];
            if (other == cell || o == null || !BarrierJoins.hasArms(o) || BarrierJoins.pairs(member, o)) continue;
            double[] otherStance = stance(lookup, pos, data, other);
            // The other post must stand strictly between this post and the face. A post exactly at
            // either end does not block.
            if (!between(on(stance, along), on(otherStance, along), to)) continue;
            // Lined up with the other cell's post.
            if (Math.abs(on(stance, across) - on(otherStance, across)) < EPS) return true;
            // Otherwise the other cell must have an arm reaching toward this line.
            Direction toward = Direction.fromAxisAndDirection(across, on(stance, across) > on(otherStance, across)
                    ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
            if (BarrierJoins.reaches(o, toward)) return true;
        }
        return false;
    }

    private static double on(double[] stance, Direction.Axis axis) {
        return axis == Direction.Axis.X ? stance[0] : stance[1];
    }

    /** Where this cell's post stands: its own coordinate on the split axis and, along the
     *  line, the mean of where its arms across the split meet their neighbours. */
    private static double[] stance(Lookup lookup, BlockPos pos,
            BlockClusterBlockEntity.RenderData data, int cell) {
        BlockState member = data.cells()[cell];
        Direction.Axis axis = BarrierJoins.splitAxis(data.layout());
        Direction.Axis line = BarrierJoins.across(axis);
        // Across the split the cell keeps its own layout coordinate. Only its place along the line
        // moves.
        double lineOffset = BarrierJoins.coord(data.layout(), cell, axis);
        double along = 0.5;
        // A cell running straight through along the line stays centred.
        Direction positive = Direction.fromAxisAndDirection(line, Direction.AxisDirection.POSITIVE);
        boolean cutOff = BarrierJoins.reaches(member, positive) && BarrierJoins.reaches(member, positive.getOpposite());
        if (!cutOff) {
            double sum = 0;
            int posts = 0;
            for (Direction.AxisDirection sign : Direction.AxisDirection.values()) {
                Direction dir = Direction.fromAxisAndDirection(axis, sign);
                if (!BarrierJoins.reaches(member, dir)) continue;
                // Ports that join nothing (NaN) are left out of the mean. Ports at 0.25 and 0.75
                // give 0.5; a single port at 0.3 gives 0.3; no ports leave 0.5.
                double end = port(lookup, pos, data, cell, member, dir, 0.5);
                if (!Double.isNaN(end)) { sum += end; posts++; }
            }
            if (posts > 0) along = sum / posts;
        }
        return axis == Direction.Axis.X
                ? new double[]{lineOffset, along}
                : new double[]{along, lineOffset};
    }

    /** Where the arm toward {@code dir} meets its neighbour, across the arm's axis: taken
     *  from a pinned partner cell, the centre for a plain barrier, NaN when nothing joins. */
    private static double port(Lookup lookup, BlockPos pos, BlockClusterBlockEntity.RenderData data,
            int cell, BlockState member, Direction dir, double own) {
        BlockPos there = pos.relative(dir);
        Direction.Axis across = BarrierJoins.across(dir.getAxis());
        boolean locked = BarrierJoins.pinned(data.layout(), across);
        BlockClusterBlockEntity.RenderData otherData = lookup.dataAt(there);
        if (otherData != null) {
            int partner = BarrierJoins.partner(data, cell, member, dir, otherData);
            // The neighbouring cluster has no cell this arm joins.
            if (partner < 0) return Double.NaN;
            double otherOffset = BarrierJoins.coord(otherData.layout(), partner, across);
            boolean otherLocked = BarrierJoins.pinned(otherData.layout(), across);
            // Both sides pinned on this axis: they meet halfway, so own 0.25 and other 0.75 give
            // 0.5. If only one side is pinned, that side sets the line. If neither is, the port is
            // centred.
            if (otherLocked && locked) return (own + otherOffset) / 2.0;
            if (otherLocked) return otherOffset;
            if (locked) return own;
            return 0.5;
        }
        // No cluster beyond. A plain barrier joins at its centre; anything else joins nothing.
        return BarrierJoins.isBarrier(lookup.stateAt(there)) ? 0.5 : Double.NaN;
    }

    /** Adds the spans of one arm. Returns whether the post should drop that arm. */
    private static boolean layArm(Lookup lookup, BlockPos pos,
            BlockClusterBlockEntity.RenderData data, int cell, BlockState member,
            double[] stance, Direction dir, List<Span> spans) {
        Direction.Axis axis = dir.getAxis();
        Direction.Axis across = BarrierJoins.across(axis);
        double start = on(stance, axis);
        // Face coordinate the arm runs to: 1 going positive, 0 going negative.
        double to = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        double lineStart = on(stance, across);
        // Measured from the cell's own layout coordinate rather than its stance, so a pinned
        // average uses the layout position.
        double ownEnd = port(lookup, pos, data, cell, member, dir,
                BarrierJoins.coord(data.layout(), cell, across));
        // With nothing to meet, the arm stays on the post's line.
        double lineEnd = Double.isNaN(ownEnd) ? lineStart : ownEnd;
        double ownHalf = halfWidth(member, dir);
        boolean cutBarrier = false;
        // A cell running across this arm lays the whole arm on the port's line.
        if (BarrierJoins.reaches(member, Direction.fromAxisAndDirection(across, Direction.AxisDirection.POSITIVE))
                && BarrierJoins.reaches(member, Direction.fromAxisAndDirection(across, Direction.AxisDirection.NEGATIVE))) {
            // The whole arm moves onto the port line. If that line differs from the post's, the
            // true result tells plan() to drop this arm from the post.
            cutBarrier = Math.abs(lineEnd - lineStart) > EPS;
            lineStart = lineEnd;
        }
        // A plain paired barrier beyond: run straight on past the block face.
        BlockPos beyond = pos.relative(dir);
        BlockState beyondState = lookup.stateAt(beyond);
        if (lookup.dataAt(beyond) == null && BarrierJoins.hasArms(beyondState) && BarrierJoins.pairs(member, beyondState)
                && BarrierJoins.meetsSideOn(beyondState, dir.getOpposite(), data.layout(), cell)) {
            // Runs half a block past the face, to 1.5 going east or -0.5 going west. shape() clips
            // this back to the block.
            spans.add(new Span(dir, start, to + (to - 0.5), lineStart, dir));
            return cutBarrier;
        }
        // Another cell with an arm the same way, standing in this arm's path, stops it.
        for (int other = 0; other < BlockClusterBlockEntity.CELL_COUNT; other++) {
            BlockState theirs = data.cells()[other];
            if (other == cell || theirs == null || !BarrierJoins.hasArms(theirs)) continue;
            if (!BarrierJoins.reaches(theirs, dir)) continue;
            double at = BarrierJoins.coord(data.layout(), other, axis);
            if (!between(start, at, to)) continue;
            // The jog sits at the midpoint. A blocker in the first half is tested against the
            // start line, one in the second half against the end line.
            double capped = (start + to) / 2;
            double fromCapped = between(start, at, capped) ? lineStart : lineEnd;
            double[] blockerStance = stance(lookup, pos, data, other);
            if (!covers(theirs, blockerStance, across, fromCapped, halfWidth(theirs, dir))) continue;
            // The arm ends at the blocker. Because "to" shrinks, later cells are tested against
            // the shortened run.
            to = at;
            if (fromCapped == lineStart) lineEnd = lineStart; // Stopped before the jog.
        }
        if (Math.abs(lineEnd - lineStart) < EPS) {
            spans.add(new Span(dir, start, to, lineStart, dir));
            return cutBarrier;
        }
        // Otherwise jog sideways halfway along: out on the start line, across, then on
        // along the end line.
        double sign = Math.signum(to - start);
        double beginLine = (start + to) / 2;
        Direction toward = Direction.fromAxisAndDirection(across, lineEnd > lineStart
                ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
        // Each run reaches one half width past the midpoint, so the runs and the sideways piece
        // overlap at the corners.
        spans.add(new Span(dir, start, beginLine + sign * ownHalf, lineStart, dir));
        // A sideways piece is added only when the lines lie further apart than the arm is wide.
        // Otherwise the two runs already touch.
        if (Math.abs(lineEnd - lineStart) > 2 * ownHalf + EPS) {
            double step = Math.signum(lineEnd - lineStart) * ownHalf;
            // This piece borrows dir's model, so bend() is true for it.
            spans.add(new Span(toward, lineStart + step, lineEnd - step, beginLine, dir));
            spans.add(new Span(dir, beginLine - sign * ownHalf, to, lineEnd, dir));
        } else {
            spans.add(new Span(dir, beginLine + sign * ownHalf, to, lineEnd, dir));
        }
        return cutBarrier;
    }

    /** Whether another barrier, posted at {@code stance}, stands at {@code place} on
     *  {@code line}: within its half width, or with an arm reaching toward it. */
    private static boolean covers(BlockState barrier, double[] stance, Direction.Axis line, double place, double half) {
        double centre = on(stance, line);
        // An arm reaching toward the place also counts, even when the place is outside the post's
        // half width.
        if (Math.abs(place - centre) <= half + EPS) return true;
        return BarrierJoins.reaches(barrier, Direction.fromAxisAndDirection(line,
                place > centre ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE));
    }

    private static boolean between(double a, double v, double b) {
        // Strict at both ends with an EPS margin. The order of a and b does not matter.
        return v > Math.min(a, b) + EPS && v < Math.max(a, b) - EPS;
    }

    /** Scale and shift along the arm's axis that carry the model arm, whose inner end is at
     *  {@code inner}, so its face end lands on {@code to} and its inner end sits by
     *  {@code from} as it sits by the centre in the model. */
    public static double[] stretch(Direction dir, double inner, double from, double to) {
        // Example: east arm with inner 0.625, from 0.25, to 1. Then anchored is 0.375 and scale =
        // 0.625 / 0.375 ≈ 1.667, shift ≈ -0.667, so the inner end lands on 0.375 and the face end
        // on 1.
        double base = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        double anchored = from + (inner - 0.5);
        double scale = (to - anchored) / (base - inner);
        // Degenerate or reversed: scale from the centre instead.
        if (!(scale > 0) || Double.isInfinite(scale)) scale = (to - from) / (base - 0.5);
        // Returned as {scale, shift} for v * scale + shift. The face coordinate base always maps
        // onto "to".
        return new double[]{scale, to - scale * base};
    }

    /** Clears the arm on {@code dir}. */
    public static BlockState withoutArm(BlockState state, Direction dir) {
        BooleanProperty side = BarrierJoins.side(dir);
        // Boolean sides clear to false and wall sides to NONE. A state with neither comes back
        // unchanged.
        if (side != null && state.hasProperty(side)) return state.setValue(side, false);
        var wall = BarrierJoins.wallSide(dir);
        if (wall != null && state.hasProperty(wall)) return state.setValue(wall, WallSide.NONE);
        return state;
    }

    /** Adds an arm on {@code dir}; a wall side takes the height on {@code like}, at least low. */
    public static BlockState withArm(BlockState state, Direction dir, Direction like) {
        BooleanProperty side = BarrierJoins.side(dir);
        if (side != null && state.hasProperty(side)) return state.setValue(side, true);
        var wall = BarrierJoins.wallSide(dir);
        var model = BarrierJoins.wallSide(like);
        if (wall != null && model != null && state.hasProperty(wall)) {
            // A wall arm copies the height of the side on "like", so a jog matches its arm. NONE
            // there becomes LOW so the new arm still shows.
            WallSide height = state.getValue(model);
            return state.setValue(wall, height == WallSide.NONE ? WallSide.LOW : height);
        }
        return state;
    }

    /** The state with arms on {@code dir} and its opposite, both shaped like {@code dir}. */
    public static BlockState through(BlockState state, Direction dir) {
        return withArm(withArm(state, dir, dir), dir.getOpposite(), dir);
    }

    /** The state with every horizontal arm cleared. */
    public static BlockState postOf(BlockState state) {
        for (Direction dir : Direction.Plane.HORIZONTAL) state = withoutArm(state, dir);
        return state;
    }

    private static VoxelShape shapeOf(BlockState state, boolean collision) {
        // An empty getter at the origin makes the shape depend on the state alone, not on real
        // neighbours.
        return collision
                ? state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
                : state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    }

    /** The part of the shape that only the arm on {@code dir} adds. */
    private static VoxelShape armShape(BlockState state, Direction dir, boolean collision) {
        // Forcing both arms first makes the difference the same whatever arms the member already
        // has. ONLY_FIRST keeps what only the armed state covers.
        BlockState through = through(state, dir);
        return Shapes.join(shapeOf(through, collision), shapeOf(withoutArm(through, dir), collision),
                BooleanOp.ONLY_FIRST);
    }

    /** Half the arm's width across its axis, or 1/16 when the arm has no shape. */
    private static double halfWidth(BlockState state, Direction dir) {
        VoxelShape arm = armShape(state, dir, false);
        if (arm.isEmpty()) return 0.0625;
        AABB bounds = arm.bounds();
        return dir.getAxis() == Direction.Axis.X
                ? (bounds.maxZ - bounds.minZ) / 2
                : (bounds.maxX - bounds.minX) / 2;
    }

    /** The cell's shape: its post at the stance plus each span's arm stretched into place,
     *  clipped to the block. */
    public static VoxelShape shape(Lookup lookup, BlockPos pos,
            BlockClusterBlockEntity.RenderData data, int cell, boolean collision) {
        BlockState member = data.cells()[cell];
        Plan plan = plan(lookup, pos, data, cell);
        // The post moves from the block centre to the stance; a stance x of 0.25 shifts it by
        // -0.25.
        VoxelShape post = shapeOf(postOf(member), collision).move(plan.x() - 0.5, 0, plan.z() - 0.5);
        for (Span span : plan.spans()) {
            // A bend span gets an arm in its own direction, shaped like the arm it copies.
            BlockState arm = span.bend() ? withArm(member, span.direction(), span.like()) : member;
            VoxelShape unit = armShape(arm, span.direction(), collision);
            if (unit.isEmpty()) continue;
            boolean alongX = span.direction().getAxis() == Direction.Axis.X;
            boolean positive = span.direction().getAxisDirection() == Direction.AxisDirection.POSITIVE;
            AABB bb = unit.bounds();
            // The inner end is the arm's end nearest the post: the minimum going positive, the
            // maximum going negative.
            double inner = alongX
                    ? (positive ? bb.minX : bb.maxX)
                    : (positive ? bb.minZ : bb.maxZ);
            // stretch() sets the inner end off from the post as the model does; a span that begins
            // past the post, after a jog, starts right at its from.
            double start = span.from() == (alongX ? plan.x() : plan.z()) ? span.from() : span.from() - (inner - 0.5);
            double[] scaleShift = stretch(span.direction(), inner, start, span.to());
            double scale = scaleShift[0], shift = scaleShift[1];
            // Across the arm each box keeps its size and only shifts onto the span's line.
            double sideways = span.at() - 0.5;
            for (AABB box : unit.toAabbs()) {
                double from = alongX
                        ? box.minX * scale + shift : box.minZ * scale + shift;

                double to = alongX
                        ? box.maxX * scale + shift : box.maxZ * scale + shift;
                // min/max put the ends back in order and clip to the block, so extended runs stop
                // at the face. Slivers thinner than EPS are dropped.
                double lo = Math.max(0, Math.min(from, to));
                double hi = Math.min(1, Math.max(from, to));
                if (hi - lo < EPS) continue;
                VoxelShape piece = alongX
                        ? Shapes.box(lo, box.minY, box.minZ + sideways, hi, box.maxY, box.maxZ + sideways)
                        : Shapes.box(box.minX + sideways, box.minY, lo, box.maxX + sideways, box.maxY, hi);
                post = Shapes.or(post, piece);
            }
        }
        return post;
    }
}
