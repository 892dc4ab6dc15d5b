/*
 * Generates the `en_us` language file with the cluster block's name and one shared orthostat name
 * key, whose `%s` is filled by whatever code translates that key with an argument.
 */
package com.melvoria.relativeblocks.data.provider;

import com.melvoria.relativeblocks.init.BlockInit;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;
import net.minecraft.core.HolderLookup;

public class RelativeBlocksLanguageProvider extends FabricLanguageProvider {

    public RelativeBlocksLanguageProvider(FabricPackOutput dataOutput, CompletableFuture<HolderLookup.Provider> registryLookup) {
        super(dataOutput, "en_us", registryLookup);
    }

    @Override
    public void generateTranslations(HolderLookup.Provider wrapperLookup, TranslationBuilder translationBuilder) {
        translationBuilder.add(BlockInit.BLOCK_CLUSTER, "Block Cluster");

        // The key is given as a raw string instead of a block, so it has to match the key the
        // orthostat code asks for.
        translationBuilder.add("block.relativeblocks.orthostat", "%s Orthostat");
    }
}
