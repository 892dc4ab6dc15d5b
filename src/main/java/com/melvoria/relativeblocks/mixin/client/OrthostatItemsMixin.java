/*
 * Extends the end of the client's asynchronous item definition loading so the vertical slab item
 * models are added to the loaded definitions.
 */
package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.VerticalSlabItemModel;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the vertical slab item models to the loaded client item definitions.
 */
@Mixin(ClientItemInfoLoader.class)
public class OrthostatItemsMixin {
    /**
     * Injecting at RETURN sees the future the loader built. Cancellable is needed so that this
     * return value can be replaced.
     */
    @Inject(method = "scheduleLoad", at = @At("RETURN"), cancellable = true)
    private static void relativeblocks$addOrthostats(ResourceManager manager, Executor executor,
            CallbackInfoReturnable<CompletableFuture<ClientItemInfoLoader.LoadedClientInfos>> info) {
        // The new future applies addTo only after the loaded definitions complete, and yields
        // whatever addTo returns.
        info.setReturnValue(info.getReturnValue().thenApply(VerticalSlabItemModel::addTo));
    }
}
