// Stand-in for Minecraft's ClientItemInfoLoader: only what relativeblocks's mixins target.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.renderer.item.ClientItem;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientItemInfoLoader {
    /** Loads the client item definitions; the stand-in has none of its own. */
    public static CompletableFuture<LoadedClientInfos> scheduleLoad(ResourceManager manager, Executor executor) {
        return CompletableFuture.supplyAsync(() -> new LoadedClientInfos(new HashMap<>()), executor);
    }

    public record LoadedClientInfos(Map<Identifier, ClientItem> contents) {
    }
}
