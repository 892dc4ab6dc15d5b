// Stand-in for Minecraft's SimpleWaterloggedBlock: only what relativeblocks calls.
package net.minecraft.world.level.block;

/** Marks a block that can hold water (through its WATERLOGGED property). */
public interface SimpleWaterloggedBlock {
}
