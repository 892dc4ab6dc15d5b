// Stand-in for Minecraft's ClientLevel: only what relativeblocks calls and its mixins target.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of the world. */
public class ClientLevel extends Level implements BlockAndTintGetter {

    /** What the client would show: particles spawned, sounds played and redraws asked for, a line each. */
    public final List<String> particles = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final List<String> redraws = new ArrayList<>();
    /** The blocks being broken, each with the crack stage (0 to 9) drawn on it. */
    public final Map<BlockPos, Integer> destroying = new LinkedHashMap<>();

    public ClientLevel() {
        super(true);
    }

    /** Spawns a particle at x, y, z moving by dx, dy, dz. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add("particle " + particle + " at " + (float) x + " " + (float) y + " " + (float) z);
    }

    /** Plays the sound of a block breaking at pos. */
    public void playBreakingSound(BlockPos pos, BlockState played) {
        SoundType sound = played.getSoundType();
        sounds.add("sound " + sound.getBreakSound().location() + " at " + at(pos));
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        redraws.add("redraw " + at(pos));
    }

    @Override
    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        redraws.add("dirty " + at(pos));
    }

    /** Sets the crack stage drawn on the block at pos; a stage out of 0 to 9 takes the crack away. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress > 9) destroying.remove(pos);
        else destroying.put(pos, progress);
    }

    private static String at(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
