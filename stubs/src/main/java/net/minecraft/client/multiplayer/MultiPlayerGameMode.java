// Stand-in for Minecraft's MultiPlayerGameMode: only what relativeblocks's mixins target.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The client's side of the player's block actions. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Breaks the block locally, ahead of the server's word; true if something was broken. */
    public boolean destroyBlock(BlockPos pos) {
        ClientLevel level = minecraft.level;
        if (level == null || level.getBlockState(pos).isAir()) return false;
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    }
}
