// Stand-in for Minecraft's ServerLevel: only what relativeblocks calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTicks;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Positions whose block (and block entity) clients should be sent, in order; the host drains it. */
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changedBlocks.add(pos);
    }

    public Set<BlockPos> changedBlocks() {
        return changedBlocks;
    }

    /** One game tick: the time moves on, the block ticks that are due run, and random ticks. */
    public void tick() {
        gameTime++;
        blockTicks.tick(gameTime, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) {
                state.tick(this, pos, getRandom());
            }
        });
        // Random ticks at the game's rate: 3 positions of each 16x16x16 section a tick, so 3 in 4096 for each block.
        for (BlockPos pos : new java.util.ArrayList<>(blockPositions())) {
            BlockState state = getBlockState(pos);
            if (getRandom().nextInt(4096) < 3 && state.isRandomlyTicking()) {
                state.randomTick(this, pos, getRandom());
            }
        }
    }
}
