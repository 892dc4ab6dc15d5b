// Stand-in for Minecraft's Registry: only what relativeblocks calls.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    /** Registers into a MappedRegistry (the only kind this stand-in has) and returns the value. */
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return ((MappedRegistry<V>) registry).register(id, value);
    }

    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value, or null. */
    Identifier getKey(T value);

    /** The value under an id, or null. */
    T getValue(Identifier id);

    boolean containsKey(Identifier id);

    /** Ids in registration order. */
    Set<Identifier> keySet();
}
