// Stand-in for Minecraft's ClientLevel: only what relativeblocks calls and its mixins target.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of the world. */
public class ClientLevel extends Level implements BlockAndTintGetter {

    public ClientLevel() {
        super(true);
    }

    /** Spawns a particle at x, y, z moving by dx, dy, dz. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Plays the sound of a block breaking at pos. */
    public void playBreakingSound(BlockPos pos, BlockState played) {
        SoundType sound = played.getSoundType();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
    }
}
