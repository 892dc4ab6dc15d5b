// Stand-in for Minecraft's LevelReader: only what relativeblocks calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    /** Whether no entity stands in the way of the state's collision shape at pos. */
    boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context);
}
