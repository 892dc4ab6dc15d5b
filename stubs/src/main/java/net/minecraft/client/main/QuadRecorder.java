// Stand-in for Fabric API's renderer (its QuadEmitter): records each emitted quad as a line of text, as it would be drawn.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadTransform;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.ShadeMode;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;

import org.jetbrains.annotations.Nullable;

/**
 * fromBakedQuad loads the four corners, tint, sprite and face into per-quad arrays and fields.
 * Pushed QuadTransforms read and change those through the getters and setters, and emit runs the
 * transforms before it appends the quad's text to drawn, rounding each number to four decimals.
 * Nothing is reset by emit, so a quad's data stays until the next fromBakedQuad.
 */
final class QuadRecorder implements VertexConsumer {
    /** What was drawn: per quad a line "quad <face> <sprite> cull <face|none> tint <index>", then one per corner. */
    final List<String> drawn = new ArrayList<>();
    private final List<QuadTransform> transforms = new ArrayList<>();
    private final float[][] corners = new float[4][5]; // x, y, z, u, v
    private final int[] colours = new int[4];
    private final int[] lights = new int[4];
    private int tintIndex;
    private String sprite;
    private Direction face;
    @Nullable private Direction cullFace;

    /** Loads the quad: white corners, no light, no cull face. */
    @Override
    public void fromBakedQuad(BakedQuad quad) {
        for (int vertex = 0; vertex < 4; vertex++) {
            long uv = quad.packedUV(vertex);
            corners[vertex] = new float[] {quad.position(vertex).x(), quad.position(vertex).y(), quad.position(vertex).z(),
                    UVPair.unpackU(uv), UVPair.unpackV(uv)};
            colours[vertex] = 0xFFFFFFFF;
            lights[vertex] = 0;
        }
        tintIndex = quad.materialInfo().tintIndex();
        sprite = String.valueOf(quad.materialInfo().sprite().name());
        face = quad.direction();
        cullFace = null;
    }

    /** Runs the transforms, the last pushed first; a quad one of them drops is not drawn. */
    @Override
    public void emit() {
        for (int i = transforms.size() - 1; i >= 0; i--)
            if (!transforms.get(i).transform(this)) return;
        drawn.add("quad " + face + " " + sprite + " cull " + (cullFace == null ? "none" : cullFace) + " tint " + tintIndex);
        for (int vertex = 0; vertex < 4; vertex++) {
            float[] c = corners[vertex];
            drawn.add("  corner " + n(c[0]) + " " + n(c[1]) + " " + n(c[2]) + " uv " + n(c[3]) + " " + n(c[4])
                    + " colour " + Integer.toHexString(colours[vertex]) + " light " + LightCoordsUtil.block(lights[vertex])
                    + " " + LightCoordsUtil.sky(lights[vertex]));
        }
    }

    private static String n(float value) {
        return String.valueOf((float) (Math.round(value * 1e4) / 1e4));
    }

    @Override public void pushTransform(QuadTransform transform) { transforms.add(transform); }
    @Override public void popTransform() { transforms.remove(transforms.size() - 1); }
    @Override public float x(int vertex) { return corners[vertex][0]; }
    @Override public float y(int vertex) { return corners[vertex][1]; }
    @Override public float z(int vertex) { return corners[vertex][2]; }
    @Override public float u(int vertex) { return corners[vertex][3]; }
    @Override public float v(int vertex) { return corners[vertex][4]; }
    @Override public int color(int vertex) { return colours[vertex]; }
    @Override public int tintIndex() { return tintIndex; }
    @Override public Direction lightFace() { return face; }

    @Override
    public void pos(int vertex, float x, float y, float z) {
        corners[vertex][0] = x;
        corners[vertex][1] = y;
        corners[vertex][2] = z;
    }

    @Override
    public void uv(int vertex, float u, float v) {
        corners[vertex][3] = u;
        corners[vertex][4] = v;
    }

    @Override public void color(int vertex, int color) { colours[vertex] = color; }
    @Override public void lightmap(int l0, int l1, int l2, int l3) { lights[0] = l0; lights[1] = l1; lights[2] = l2; lights[3] = l3; }
    @Override public void tintIndex(int tintIndex) { this.tintIndex = tintIndex; }
    @Override public void cullFace(@Nullable Direction face) { cullFace = face; }
    /**
     * This stub ignores the nominal face, unlike Fabric API, where the emitter keeps it with the
     * quad.
     */
    @Override public void nominalFace(@Nullable Direction face) { }
    /**
     * This stub also ignores the shade mode, which Fabric API's emitter keeps with the quad.
     */
    @Override public void shadeMode(ShadeMode mode) { }
}
