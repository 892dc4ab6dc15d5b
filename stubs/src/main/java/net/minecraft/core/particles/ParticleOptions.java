// Stand-in for Minecraft's ParticleOptions: only what relativeblocks names.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
