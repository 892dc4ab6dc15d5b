// Stand-in for Fabric API's FabricLanguageProvider: collects translations and writes assets/<modid>/lang/<code>.json.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public abstract class FabricLanguageProvider implements DataProvider {
    protected final FabricPackOutput output;
    private final String languageCode;
    private final CompletableFuture<HolderLookup.Provider> registryLookup;

    protected FabricLanguageProvider(FabricPackOutput output, String languageCode, CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.output = output;
        this.languageCode = languageCode;
        this.registryLookup = registryLookup;
    }

    public abstract void generateTranslations(HolderLookup.Provider wrapperLookup, TranslationBuilder translationBuilder);

    /**
     * Here run blocks and writes straight to disk; Minecraft's DataProvider.run takes a
     * CachedOutput and returns a future.
     */
    @Override
    public void run() throws IOException {
        Map<String, String> entries = new TreeMap<>();
        generateTranslations(registryLookup.join(), (key, value) -> {
            if (entries.putIfAbsent(key, value) != null) {
                throw new IllegalStateException("Translation key given twice: " + key);
            }
        });
        Path file = output.getOutputFolder().resolve("assets").resolve(output.getModId())
            .resolve("lang").resolve(languageCode + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(entries) + "\n");
    }

    @FunctionalInterface
    public interface TranslationBuilder {
        void add(String key, String value);

        /** The key is block.<namespace>.<path> of the block's registered id. */
        default void add(Block block, String value) {
            // The library uses block.getDescriptionId(); this stub builds the key from the
            // registry id instead.
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            add("block." + id.getNamespace() + "." + id.getPath(), value);
        }
    }
}
