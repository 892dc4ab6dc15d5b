// Stand-in for Minecraft's Orientation (the direction of a neighbour update): only what relativeblocks calls.
package net.minecraft.world.level.redstone;

/** The mod passes only null; no members needed. */
public final class Orientation {
    private Orientation() {
    }
}
