// Stand-in for Minecraft's BakedQuad: only what relativeblocks calls.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

/** A four-cornered face: positions, packed UVs (see UVPair), facing and material. */
public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction,
        MaterialInfo materialInfo) {

    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            default -> position3;
        };
    }

    public long packedUV(int vertex) {
        return switch (vertex) {
            case 0 -> packedUV0;
            case 1 -> packedUV1;
            case 2 -> packedUV2;
            default -> packedUV3;
        };
    }

    /** The sprite a quad is painted from and its tint index (-1 for none). */
    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex) {
    }
}
