// Stand-in for Minecraft's MultiPlayerGameMode: only what relativeblocks's mixins target and the session's breaking.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The client's side of the player's block actions. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos = BlockPos.ZERO;
    private float destroyProgress;
    private int destroyTicks;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The player starts hitting the block at pos. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        if (isDestroying) minecraft.level.destroyBlockProgress(0, destroyBlockPos, -1);
        isDestroying = true;
        destroyBlockPos = pos;
        destroyProgress = 0;
        destroyTicks = 0;
        return true;
    }

    /**
     * One tick of hitting the block at pos: every fourth tick its breaking sound plays, the crack grows by the
     * block's destroy progress; at full progress the block is destroyed here and breaking stops.
     */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) return startDestroyBlock(pos, face);
        ClientLevel level = minecraft.level;
        BlockState state = level.getBlockState(pos);
        if (destroyTicks++ % 4 == 0) level.playBreakingSound(pos, state);
        destroyProgress += state.getDestroyProgress(minecraft.player, level, pos);
        if (destroyProgress < 1.0F) {
            level.destroyBlockProgress(0, pos, (int) (destroyProgress * 10.0F));
            return true;
        }
        isDestroying = false;
        level.destroyBlockProgress(0, pos, -1);
        destroyBlock(pos);
        return true;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    /** Breaks the block locally, ahead of the server's word; true if something was broken. */
    public boolean destroyBlock(BlockPos pos) {
        ClientLevel level = minecraft.level;
        if (level == null || level.getBlockState(pos).isAir()) return false;
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    }
}
