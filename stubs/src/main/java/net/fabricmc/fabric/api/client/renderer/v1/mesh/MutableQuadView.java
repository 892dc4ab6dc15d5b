// Stand-in for Fabric API's MutableQuadView: only what relativeblocks calls.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface MutableQuadView {
    float x(int vertex);

    float y(int vertex);

    float z(int vertex);

    void pos(int vertex, float x, float y, float z);

    float u(int vertex);

    float v(int vertex);

    void uv(int vertex, float u, float v);

    /** ARGB colour of a vertex. */
    int color(int vertex);

    void color(int vertex, int color);

    void lightmap(int l0, int l1, int l2, int l3);

    int tintIndex();

    void tintIndex(int tintIndex);

    void cullFace(@Nullable Direction face);

    void nominalFace(@Nullable Direction face);

    /** The face the quad is lit as. */
    Direction lightFace();

    void shadeMode(ShadeMode mode);
}
