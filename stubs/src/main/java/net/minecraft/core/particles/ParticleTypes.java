// Stand-in for Minecraft's ParticleTypes: only the particles a torch gives off.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType FLAME = new SimpleParticleType("minecraft:flame");

    private ParticleTypes() {
    }
}
