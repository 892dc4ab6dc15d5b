package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.ClusterParticleOffset;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Shifts the X/Z coordinate of every particle spawned through {@code ClientLevel#addParticle}
 * while a {@link ClusterParticleOffset} is active, so particles land on the right cell of a cluster.
 */
@Mixin(ClientLevel.class)
@Environment(EnvType.CLIENT)
public class ClientWorldParticleOffsetMixin {

    /**
     * Ordinal 0 is the first double argument, the X position. Y and the three velocity doubles are
     * left alone. Changing it at HEAD means the whole method sees the shifted value, e.g. x 10.5
     * with offset 0.25 gives 10.75.
     */
    @ModifyVariable(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
            at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double relativeblocks$offsetParticleX(double x) {
        return ClusterParticleOffset.isActive() ? x + ClusterParticleOffset.x() : x;
    }

    /**
     * Ordinal 2 is the third double, the Z position. No offset applies while no
     * ClusterParticleOffset is active.
     */
    @ModifyVariable(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
            at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private double relativeblocks$offsetParticleZ(double z) {
        return ClusterParticleOffset.isActive() ? z + ClusterParticleOffset.z() : z;
    }
}
