package com.melvoria.relativeblocks.blocks;

/**
 * Holds a horizontal particle-placement offset that is active between
 * {@link #begin} and {@link #end}, so it does not have to be passed as a
 * parameter.
 */
public final class ClusterParticleOffset {

    /**
     * One offset shared across the process. A nested begin overwrites the outer offset, and the
     * inner end clears it.
     */
    private static double offsetX;
    private static double offsetZ;
    private static boolean active;

    private ClusterParticleOffset() {
    }

    /** Activates an offset. */
    public static void begin(double x, double z) {
        offsetX = x;
        offsetZ = z;
        active = true;
    }

    public static void end() {
        // Resets to zero so x() and z() read 0 once inactive.
        active = false;
        offsetX = 0;
        offsetZ = 0;
    }

    public static boolean isActive() {
        return active;
    }

    /** Current horizontal particle offset, valid while {@link #isActive()} is true. */
    public static double x() {
        return offsetX;
    }

    public static double z() {
        return offsetZ;
    }
}
