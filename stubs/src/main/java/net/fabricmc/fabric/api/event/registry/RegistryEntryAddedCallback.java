// Stand-in for Fabric API's RegistryEntryAddedCallback: told of each entry registered after the listener.
package net.fabricmc.fabric.api.event.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface RegistryEntryAddedCallback<T> {
    void onEntryAdded(int rawId, Identifier id, T object);

    /** One event per registry, fed by the registry's added listeners. */
    static <T> Event<RegistryEntryAddedCallback<T>> event(Registry<T> registry) {
        return Events.of(registry);
    }

    final class Events {
        private static final Map<Registry<?>, Event<?>> BY_REGISTRY = new IdentityHashMap<>();

        private Events() {
        }

        @SuppressWarnings("unchecked")
        static synchronized <T> Event<RegistryEntryAddedCallback<T>> of(Registry<T> registry) {
            Event<RegistryEntryAddedCallback<T>> event = (Event<RegistryEntryAddedCallback<T>>) BY_REGISTRY.get(registry);
            if (event == null) {
                Event<RegistryEntryAddedCallback<T>> made = EventFactory.createArrayBacked(RegistryEntryAddedCallback.class,
                    listeners -> (rawId, id, object) -> {
                        for (RegistryEntryAddedCallback<T> listener : listeners) {
                            listener.onEntryAdded(rawId, id, object);
                        }
                    });
                if (registry instanceof MappedRegistry<T> mapped) {
                    // The listener runs after the entry is in, so its raw id is the last index.
                    mapped.addedListeners.add((id, object) ->
                        made.invoker().onEntryAdded(mapped.keySet().size() - 1, id, object));
                }
                BY_REGISTRY.put(registry, made);
                event = made;
            }
            return event;
        }
    }
}
