// Stand-in for Fabric API's FabricTagsProvider: builds tags and writes each as data/<ns>/tags/<dir>/<path>.json.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public abstract class FabricTagsProvider<T> implements DataProvider {
    protected final FabricPackOutput output;
    private final String tagFolder;
    private final CompletableFuture<HolderLookup.Provider> registriesFuture;
    private final Map<TagKey<T>, FabricTagBuilder> builders = new LinkedHashMap<>();

    /** tagFolder is the folder under tags/, e.g. "block". */
    protected FabricTagsProvider(FabricPackOutput output, String tagFolder, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        this.output = output;
        this.tagFolder = tagFolder;
        this.registriesFuture = registriesFuture;
    }

    protected abstract void addTags(HolderLookup.Provider wrapperLookup);

    /** The builder of a tag; asking again for the same tag adds to the same builder. */
    protected FabricTagBuilder builder(TagKey<T> tag) {
        return builders.computeIfAbsent(tag, t -> new FabricTagBuilder());
    }

    /**
     * Unlike Minecraft's DataProvider.run, which takes a CachedOutput and returns a future, this
     * run blocks and writes each tag file straight to disk.
     */
    @Override
    public void run() throws IOException {
        builders.clear();
        addTags(registriesFuture.join());
        for (Map.Entry<TagKey<T>, FabricTagBuilder> entry : builders.entrySet()) {
            Identifier id = entry.getKey().location();
            Path file = output.getOutputFolder().resolve("data").resolve(id.getNamespace())
                .resolve("tags").resolve(tagFolder).resolve(id.getPath() + ".json");
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("values", entry.getValue().values);
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json) + "\n");
        }
    }

    /** Entries of one tag, as written to its file: ids, and optional tags as {"id":"#x:y","required":false}. */
    public final class FabricTagBuilder {
        private final List<Object> values = new ArrayList<>();

        private FabricTagBuilder() {
        }

        @SafeVarargs
        public final FabricTagBuilder add(ResourceKey<T>... keys) {
            for (ResourceKey<T> key : keys) {
                values.add(key.identifier().toString());
            }
            return this;
        }

        public FabricTagBuilder addOptionalTag(TagKey<T> tag) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", "#" + tag.location());
            entry.put("required", false);
            values.add(entry);
            return this;
        }
    }

    public abstract static class BlockTagsProvider extends FabricTagsProvider<Block> {
        public BlockTagsProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
            super(output, "block", registriesFuture);
        }
    }
}
