/*
 * Turns a barrier cell's layout plan into client model pieces, each pairing baked quads with an X
 * and Z scale and shift that place them. build asks BarrierLayout for the plan through a lookup
 * over the view's render data. It then emits one post piece moved to the plan's stance and one
 * stretched arm piece per span. An arm's quads are found by removing, by object identity, the
 * quads of the state with that arm cleared from the quads of the state with the arm and its
 * opposite present. Quads come from the model manager with the random source reseeded from the
 * state and position.
 */
package com.melvoria.relativeblocks.blocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Client-side model pieces for barrier cells, laid out by {@link BarrierLayout}. */
final class BarrierShapes {
    /**
     * The trailing null also collects the quads that have no culling face.
     */
    private static final Direction[] FACES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null};

    private BarrierShapes() {}

    /** Quads placed by an X and Z scale and shift; {@link #runs} is the axis an arm piece
     *  runs along, null for the post. */
    record Piece(List<BakedQuad> quads, float scaleX, float shiftX, float scaleZ, float shiftZ,
            @Nullable Direction.Axis runs) {
        /**
         * Maps a model coordinate into place; for example, a post piece with plan.x 0.3 has scale
         * 1 and shift -0.2, so the model's centre 0.5 lands at 0.3.
         */
        float x(float v) { return v * scaleX + shiftX; }
        float z(float v) { return v * scaleZ + shiftZ; }
    }

    /**
     * Reads cluster data from the view's block entity render data instead of from block entities
     * themselves.
     */
    private static BarrierLayout.Lookup lookup(BlockAndTintGetter view) {
        return new BarrierLayout.Lookup() {
            @Override public BlockClusterBlockEntity.RenderData dataAt(BlockPos pos) {
                return view.getBlockEntityRenderData(pos) instanceof BlockClusterBlockEntity.RenderData rd ? rd : null;
            }
            @Override public BlockState stateAt(BlockPos pos) {
                return view.getBlockState(pos);
            }
        };
    }

    static List<Piece> build(BlockAndTintGetter view, BlockPos pos,
            BlockClusterBlockEntity.RenderData data, int cell, RandomSource random) {
        BlockState member = data.cells()[cell];
        BarrierLayout.Plan plan = BarrierLayout.plan(lookup(view), pos, data, cell);
        List<Piece> pieces = new ArrayList<>();
        BlockState postSource = plan.post();
        // The post keeps only its own quads, without those of arms still on it.
        Set<BakedQuad> arms = Collections.newSetFromMap(new IdentityHashMap<>());
        // Only arms the leftover post state still reaches are removed; arms the plan dropped with
        // withoutArm no longer add quads to it.
        for (Direction dir : Direction.Plane.HORIZONTAL)
            if (BarrierJoins.reaches(postSource, dir)) arms.addAll(armOf(postSource, dir, pos, random));
        List<BakedQuad> post = new ArrayList<>();
        for (BakedQuad quad : quadsOf(postSource, pos, random))
            if (!arms.contains(quad)) post.add(quad);
        pieces.add(new Piece(post, 1, (float) (plan.x() - 0.5), 1, (float) (plan.z() - 0.5), null));
        for (BarrierLayout.Span span : plan.spans()) {
            // A jog span borrows the model of its like arm, so the cell is given an arm on the
            // jog's own direction, shaped like that arm.
            BlockState arm = span.bend() ? BarrierLayout.withArm(member, span.direction(), span.like()) : member;
            List<BakedQuad> quads = armOf(arm, span.direction(), pos, random);
            if (quads.isEmpty()) continue;
            // stretch carries the arm's inner end to sit by from, as it sits by the centre in the
            // model, and its face end onto to.
            double[] scaleShift = BarrierLayout.stretch(span.direction(),
                    innerEnd(quads, span.direction()), span.from(), span.to());
            float scale = (float) scaleShift[0], shift = (float) scaleShift[1];
            // Moves the arm across its axis so that its centre line, at 0.5 in the model, lands on
            // span.at().
            float sideways = (float) (span.at() - 0.5);
            pieces.add(span.direction().getAxis() == Direction.Axis.X
                    ? new Piece(quads, scale, shift, 1, sideways, Direction.Axis.X)
                    : new Piece(quads, 1, sideways, scale, shift, Direction.Axis.Z));
        }
        return pieces;
    }

    /** A state's quads from every part, for every face and the null direction. */
    static List<BakedQuad> quadsOf(BlockState state, BlockPos pos, RandomSource random) {
        BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
        List<BlockStateModelPart> parts = new ArrayList<>();
        // Reseeding gives every call for the same state and position the same parts, so the
        // identity comparisons in build and armOf line up across calls.
        random.setSeed(state.getSeed(pos));
        model.collectParts(random, parts);
        List<BakedQuad> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts)
            for (Direction face : FACES) quads.addAll(part.getQuads(face));
        return quads;
    }

    /** The quads that only the arm on {@code dir} adds. */
    private static List<BakedQuad> armOf(BlockState state, Direction dir, BlockPos pos, RandomSource random) {
        BlockState through = BarrierLayout.through(state, dir);
        Set<BakedQuad> base = Collections.newSetFromMap(new IdentityHashMap<>());
        base.addAll(quadsOf(BarrierLayout.withoutArm(through, dir), pos, random));

        List<BakedQuad> added = new ArrayList<>();
        for (BakedQuad quad : quadsOf(through, pos, random))
            if (!base.contains(quad)) added.add(quad);
        return added;
    }

    /** The inner end of an arm: the innermost coordinate its quads reach. */
    private static double innerEnd(List<BakedQuad> quads, Direction dir) {
        boolean alongX = dir.getAxis() == Direction.Axis.X;
        boolean positive = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // For an east or south arm the inner end is the smallest coordinate; quads spanning x from
        // 0.625 to 1 give 0.625. West and north arms take the largest.
        float reach = positive ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (BakedQuad quad : quads) {
            for (int i = 0; i < 4; i++) {
                float value = alongX ? quad.position(i).x() : quad.position(i).z();
                reach = positive ? Math.min(reach, value) : Math.max(reach, value);
            }
        }
        // When no quads are given, the sentinel is left unchanged and the centre 0.5 is used.
        return Math.abs(reach) == Float.MAX_VALUE ? 0.5 : reach;
    }
}
