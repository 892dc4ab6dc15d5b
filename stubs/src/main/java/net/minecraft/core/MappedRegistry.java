// Stand-in for Minecraft's MappedRegistry: insertion-ordered ids and values, with added-entry listeners.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    /** Run after each register, in order (Fabric's RegistryEntryAddedCallback hooks in here). */
    public final List<BiConsumer<Identifier, T>> addedListeners = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idOf = new IdentityHashMap<>();
    /** Each tag's entries from every pack, read on first use. */
    private Map<Identifier, List<JsonElement>> tags;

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

    /**
     * Whether the value is in the tag, as every data/<ns>/tags/<registry>/<path>.json on the class path lists it
     * (their "values" together). A #tag entry takes that tag's values; a missing one fails unless its entry says
     * "required": false. Ids of values this stand-in does not have are never matched.
     */
    public boolean isInTag(T value, TagKey<T> tag) {
        if (tags == null) {
            tags = new HashMap<>();
            String folder = "tags/" + key.identifier().getPath();
            ResourceManager.listResourceStacks("data", folder).forEach((file, texts) -> {
                Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                        file.getPath().substring(folder.length() + 1, file.getPath().length() - ".json".length()));
                for (String text : texts)
                    tags.computeIfAbsent(id, k -> new ArrayList<>())
                            .addAll(JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values").asList());
            });
        }
        return tagHolds(tag.location(), getKey(value), false);
    }

    private boolean tagHolds(Identifier tag, Identifier id, boolean required) {
        List<JsonElement> entries = tags.get(tag);
        if (entries == null && required) throw new IllegalStateException("Missing tag #" + tag);
        for (JsonElement entry : entries == null ? List.<JsonElement>of() : entries) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String ref = object != null ? object.get("id").getAsString() : entry.getAsString();
            boolean refRequired = object == null || !object.has("required") || object.get("required").getAsBoolean();
            if (ref.startsWith("#") ? tagHolds(Identifier.tryParse(ref.substring(1)), id, refRequired)
                    : Identifier.tryParse(ref).equals(id)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
