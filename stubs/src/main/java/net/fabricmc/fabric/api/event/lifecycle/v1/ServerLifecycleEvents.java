// Stand-in for Fabric API's ServerLifecycleEvents: the server start and data pack reload events relativeblocks uses.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Only SERVER_STARTED and END_DATA_PACK_RELOAD exist in this stub; Fabric API's class also offers
 * other lifecycle events, such as SERVER_STARTING and SERVER_STOPPING.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {
    }

    public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class,
        listeners -> server -> {
            for (ServerStarted listener : listeners) {
                listener.onServerStarted(server);
            }
        });

    /** Fired after a data pack reload, whether it succeeded or not. */
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = EventFactory.createArrayBacked(EndDataPackReload.class,
        listeners -> (server, resourceManager, success) -> {
            for (EndDataPackReload listener : listeners) {
                listener.endDataPackReload(server, resourceManager, success);
            }
        });

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success);
    }
}
