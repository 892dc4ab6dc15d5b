// Stand-in for Minecraft's CuboidItemModelWrapper: only what relativeblocks calls.
package net.minecraft.client.renderer.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class CuboidItemModelWrapper {
    private CuboidItemModelWrapper() {
    }

    /** Every distinct corner of the quads. */
    public static Vector3fc[] computeExtents(List<BakedQuad> quads) {
        Set<Vector3f> corners = new LinkedHashSet<>();
        for (BakedQuad quad : quads)
            for (int vertex = 0; vertex < 4; vertex++) corners.add(new Vector3f(quad.position(vertex)));
        return corners.toArray(new Vector3fc[0]);
    }
}
