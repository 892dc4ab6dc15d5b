/*
 * Fabric data-generation entry point that creates one output pack and adds a block-tag provider
 * and a language provider to it.
 */
package com.melvoria.relativeblocks.data;

import com.melvoria.relativeblocks.data.provider.RelativeBlocksBlockTagProvider;
import com.melvoria.relativeblocks.data.provider.RelativeBlocksLanguageProvider;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class RelativeBlocksDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        final FabricDataGenerator.Pack pack = fabricDataGenerator.createPack();

        // The pack calls each constructor reference itself, passing in the output it manages.
        pack.addProvider(RelativeBlocksBlockTagProvider::new);
        pack.addProvider(RelativeBlocksLanguageProvider::new);
    }
}
