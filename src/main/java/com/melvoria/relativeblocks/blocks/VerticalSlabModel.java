package com.melvoria.relativeblocks.blocks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The model of a vertical slab.
 *
 * <p>It halves the full block's own quads along the facing axis, so the
 * vertical slab follows whatever model the full block has.</p>
 */
public class VerticalSlabModel implements BlockStateModel {

    /** Every direction quads are grouped under, null for the unculled quads. */
    private static final Direction[] FACES = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH,
        Direction.WEST, Direction.EAST, null};

    private final VerticalSlabBlock block;

    /**
     * Which half is kept: the half toward this facing, on the facing's axis.
     */
    private final Direction facing;

    public VerticalSlabModel(VerticalSlabBlock block, Direction facing) {
        this.block = block;
        this.facing = facing;
    }

    /** The model of the full block, consulted as it stands at render time. */
    private BlockStateModel full() {
        // The model set is looked up on every call and never cached, so this model follows
        // whatever the full block's model is at the time.
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(block.doubled());
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> target) {
        // The whole parts go into a separate list so that target only ever receives the halved
        // parts.
        List<BlockStateModelPart> whole = new ArrayList<>();
        this.full().collectParts(random, whole);
        for (BlockStateModelPart part : whole) {
            target.add(new Half(part, facing));
        }
    }

    @Override
    public void emitQuads(QuadEmitter emitter, BlockAndTintGetter blockView, BlockPos pos, BlockState state,
        RandomSource random, Predicate<Direction> cullTest) {
        // Tints are looked up for the full block's state, because the quads and their tint indices
        // come from the full block's model.
        BlockState full = block.doubled();
        // Bake the full block's tint into the vertex colours as quads are emitted.
        emitter.pushTransform(quad -> {
            bakeTint(quad, full, blockView, pos);
            return true;
        });
        // The transform must be pushed before the default emission and popped after it, so it
        // applies to exactly this model's quads and no later ones.
        BlockStateModel.super.emitQuads(emitter, blockView, pos, state, random, cullTest);
        emitter.popTransform();
    }

    /**
     * Multiplies the full block's tint into the quad's vertex colours, using
     * the tint source of the full block rather than of the vertical slab.
     */
    private static void bakeTint(MutableQuadView quad, BlockState full, BlockAndTintGetter blockView, BlockPos pos) {
        int tintIndex = quad.tintIndex();
        // A tint index of -1 means the quad is untinted.
        if (tintIndex == -1) {
            return;
        }
        BlockTintSource source = Minecraft.getInstance().getBlockColors().getTintSource(full, tintIndex);
        if (source == null) {
            return;
        }
        // The alpha is forced to 0xFF so multiplying leaves the vertex alpha unchanged, since
        // a*255/255 is a.
        int tint = 0xFF_00_00_00 | source.colorInWorld(full, blockView, pos);
        for (int vertex = 0; vertex < 4; vertex++) {
            quad.color(vertex, multiply(quad.color(vertex), tint));
        }
        // No one is to colour our already coloured corners again.
        quad.tintIndex(-1);
    }

    /**
     * Multiplies the colours channel by channel, scaled back to 0..255. For example, 200 times 128
     * gives 100.
     */
    private static int multiply(int a, int b) {
        // Alpha uses an unsigned shift, so a top bit set does not sign-extend. The other channels
        // are masked.
        int alpha = (a >>> 24) * (b >>> 24) / 255;
        int red = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255;
        int green = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255;
        int blue = (a & 0xFF) * (b & 0xFF) / 255;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public Material.Baked particleMaterial() {
        return this.full().particleMaterial();
    }

    @Override
    public int materialFlags() {
        return this.full().materialFlags();
    }

    /**
     * One half of a model part, with every quad either cut to the half or left out.
     *
     * <p>Cut quads keep their cull face, unless the cut pulled them inward off
     * the block boundary; those are never culled.</p>
     */
    private static final class Half implements BlockStateModelPart {

        private final BlockStateModelPart whole;

        /** The cut faces, by the culling-face they sit under. */
        private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);

        /** Quads with no cull face, including faces the cut pulled inward. */
        private final List<BakedQuad> unculled = new ArrayList<>();

        Half(BlockStateModelPart whole, Direction facing) {
            this.whole = whole;
            // FACES ends with null, so the unculled quads are halved too.
            for (Direction face : FACES) {
                for (BakedQuad quad : whole.getQuads(face)) {
                    Cut cut = cut(quad, facing);
                    if (cut == null) {
                        continue;
                    }
                    // A face pulled inward no longer lies on the block
                    // boundary, so it must not be culled by a neighbour.
                    if (face != null && !cut.pulledIn()) {
                        culled.computeIfAbsent(face, key -> new ArrayList<>()).add(cut.quad());
                    } else {
                        unculled.add(cut.quad());
                    }
                }
            }
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction face) {
            // Faces with no quads get an empty list rather than null.
            return face == null ? unculled : culled.getOrDefault(face, List.of());
        }

        @Override
        public boolean useAmbientOcclusion() {
            return whole.useAmbientOcclusion();
        }

        @Override
        public Material.Baked particleMaterial() {
            return whole.particleMaterial();
        }

        @Override
        public int materialFlags() {
            return whole.materialFlags();
        }
    }

    /** A cut quad, and whether the cut pulled it inward off the block boundary. */
    private record Cut(BakedQuad quad, boolean pulledIn) {
    }

    /**
     * The part of a quad that lies in the half, with its texture fitted to match.
     *
     * <p>Returns null when the quad is squashed to nothing by the cut.</p>
     */
    @Nullable
    private static Cut cut(BakedQuad quad, Direction facing) {
        // For example, NORTH points to negative z and keeps z from 0 to 0.5, while SOUTH keeps 0.5
        // to 1.
        Direction.Axis axis = facing.getAxis();
        // What the half occupies on its axis.
        float low = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 0.5F : 0.0F;
        float high = low + 0.5F;
        float[][] points = new float[4][];
        boolean moved = false;
        boolean flat = true;
        int axisIndex = axis.ordinal();
        for (int vertex = 0; vertex < 4; vertex++) {
            Vector3fc position = quad.position(vertex);
            float[] coords = {position.x(), position.y(), position.z()};
            // Corners beyond the half are pulled onto its edge: z 1 becomes 0.5 for NORTH.
            float clamped = Math.max(low, Math.min(high, coords[axisIndex]));
            moved |= clamped != coords[axisIndex];
            coords[axisIndex] = clamped;
            // flat stays true only while every corner shares one clamped axis coordinate.
            if (vertex > 0 && clamped != points[0][axisIndex]) {
                flat = false;
            }
            points[vertex] = coords;
        }
        // A face along the axis squashed flat has no area left.
        if (flat && quad.direction().getAxis() != axis) {
            return null;
        }
        long[] uv = new long[4];
        // Texture coordinates are refitted as a linear function of the position
        // in the face's plane, so moved corners keep their place in the texture.
        float[] uFit = fitTexture(quad, true);
        float[] vFit = fitTexture(quad, false);
        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        for (int vertex = 0; vertex < 4; vertex++) {
            // Without a fit for both coordinates, the original texture coordinates are kept
            // unchanged.
            if (uFit != null && vFit != null) {
                double[] plane = inPlane(points[vertex][0], points[vertex][1], points[vertex][2], quad.direction());
                float u = (float) (uFit[0] + uFit[1] * plane[0] + uFit[2] * plane[1]);
                float v = (float) (vFit[0] + vFit[1] * plane[0] + vFit[2] * plane[1]);
                // Keep the coordinates within the sprite.
                u = Math.max(sprite.getU0(), Math.min(sprite.getU1(), u));
                v = Math.max(sprite.getV0(), Math.min(sprite.getV1(), v));
                uv[vertex] = UVPair.pack(u, v);
            } else {
                uv[vertex] = quad.packedUV(vertex);
            }
        }

        BakedQuad cut = new BakedQuad(new Vector3f(points[0][0], points[0][1], points[0][2]),
            new Vector3f(points[1][0], points[1][1], points[1][2]),
            new Vector3f(points[2][0], points[2][1], points[2][2]),
            new Vector3f(points[3][0], points[3][1], points[3][2]),
            uv[0], uv[1], uv[2], uv[3],
            quad.direction(), quad.materialInfo());
        // Only a face whose normal lies on the cut axis leaves the block boundary when moved. Side
        // faces that were cut still lie on it.
        return new Cut(cut, moved && quad.direction().getAxis() == axis);
    }

    /**
     * How a texture coordinate depends on the position in the plane of the
     * quad's face, as constant and two slopes; null if no three corners span
     * the plane.
     */
    @Nullable
    private static float[] fitTexture(BakedQuad quad, boolean u) {
        // Each set of three corners is tried until one is not degenerate.
        int[][] tries = {{0, 1, 2}, {0, 1, 3}, {0, 2, 3}, {1, 2, 3}};
        for (int[] corners : tries) {
            double[][] rows = new double[3][];
            double[] values = new double[3];
            for (int row = 0; row < 3; row++) {
                Vector3fc position = quad.position(corners[row]);
                double[] plane = inPlane(position.x(), position.y(), position.z(), quad.direction());
                rows[row] = new double[]{1, plane[0], plane[1]};
                long packed = quad.packedUV(corners[row]);
                values[row] = u ? UVPair.unpackU(packed) : UVPair.unpackV(packed);
            }
            double det = determinant(rows);
            // Three corners that are collinear, or that repeat a point, give a zero determinant
            // and cannot fix a plane.
            if (Math.abs(det) < 1.0e-9) {
                continue;
            }
            // Cramer's rule.
            float[] fit = new float[3];
            // Each unknown is the determinant with its column replaced by the texture values,
            // divided by det. fit[0] is the constant, and fit[1] and fit[2] are the slopes along
            // the two in-plane coordinates.
            for (int column = 0; column < 3; column++) {
                double[][] swapped = new double[3][];
                for (int row = 0; row < 3; row++) {
                    swapped[row] = rows[row].clone();
                    swapped[row][column] = values[row];
                }
                fit[column] = (float) (determinant(swapped) / det);
            }
            return fit;
        }
        return null;
    }

    /** The two coordinates spanning the plane of the given face. */
    private static double[] inPlane(float x, float y, float z, Direction face) {
        // The coordinate along the face's normal is dropped.
        return switch (face.getAxis()) {
            case X -> new double[]{y, z};
            case Y -> new double[]{x, z};
            case Z -> new double[]{x, y};
        };
    }

    private static double determinant(double[][] m) {
        return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
            - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
            + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    }

    /** Bakes a vertical slab model for each facing. */
    public record Unbaked(VerticalSlabBlock block) implements BlockStateModel.UnbakedRoot {

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // The full block's model is looked up when rendering.
        }

        @Override
        public BlockStateModel bake(BlockState state, ModelBaker baker) {
            // One model is baked per FACING value.
            return new VerticalSlabModel(block, state.getValue(VerticalSlabBlock.FACING));
        }

        @Override
        public Object visualEqualityGroup(BlockState state) {
            // States of one block with the same facing look the same, whatever their other
            // properties.
            return List.of(block, state.getValue(VerticalSlabBlock.FACING));
        }
    }
}
