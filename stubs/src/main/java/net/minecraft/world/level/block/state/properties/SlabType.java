// Stand-in for Minecraft's SlabType: only what relativeblocks calls.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP,
    BOTTOM,
    DOUBLE
}
