package com.melvoria.relativeblocks.brokentest;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Named only by src/test/broken-mod: its target method does not exist, so the start must stop. */
@Mixin(ClientLevel.class)
public class MissingTargetMixin {
    @Inject(method = "noSuchMethod", at = @At("HEAD"))
    private void brokentest$never(CallbackInfo info) {
    }
}
