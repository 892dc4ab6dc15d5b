// Stand-in for Minecraft's MappedRegistry: insertion-ordered ids and values, with added-entry listeners.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    /** Run after each register, in order (Fabric's RegistryEntryAddedCallback hooks in here). */
    public final List<BiConsumer<Identifier, T>> addedListeners = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idOf = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Throws IllegalStateException when the id or the value is already registered. */
    public <E extends T> E register(Identifier id, E value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        if (idOf.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " in " + key.identifier());
        byId.put(id, value);
        idOf.put(value, id);
        // By index, so a listener that adds a listener does not break the loop.
        for (int i = 0; i < addedListeners.size(); i++) addedListeners.get(i).accept(id, value);
        return value;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        return idOf.get(value);
    }

    @Override
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
