// Stand-in for Minecraft's LightCoordsUtil: packed light (block light in bits 4-7, sky light in bits 20-23).
package net.minecraft.util;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    public static int sky(int packed) {
        return packed >> 20 & 0xF;
    }

    /** The light at pos, with block light raised to what the state gives off. */
    public static int getLightCoords(BrightnessGetter getter, BlockAndTintGetter level, BlockState state, BlockPos pos) {
        int packed = getter.packedBrightness(level, pos);
        return pack(Math.max(block(packed), state.getLightEmission()), sky(packed));
    }

    @FunctionalInterface
    public interface BrightnessGetter {
        /** The stand-in world has no light engine: open sky, no block light. */
        BrightnessGetter DEFAULT = (level, pos) -> pack(0, 15);

        int packedBrightness(BlockAndTintGetter level, BlockPos pos);
    }
}
