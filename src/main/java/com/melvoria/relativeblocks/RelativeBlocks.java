/*
 * Reads the config, then registers content and placement handling once. It hooks server lifecycle
 * events so that placement's remembered classes are dropped whenever a server starts and after
 * every data pack reload. The logger and namespace helper are shared with the rest of the mod.
 */
package com.melvoria.relativeblocks;

import com.melvoria.relativeblocks.blocks.RelativePlacement;
import com.melvoria.relativeblocks.blocks.VerticalSlabs;
import com.melvoria.relativeblocks.config.RelativeBlocksConfig;
import com.melvoria.relativeblocks.init.BlockEntityInit;
import com.melvoria.relativeblocks.init.BlockInit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entrypoint: loads the config and registers blocks, block entities and placement handling. */
public class RelativeBlocks implements ModInitializer {

    public static final String MOD_ID = "relativeblocks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        RelativeBlocksConfig.load();
        BlockInit.load();
        BlockEntityInit.load();
        VerticalSlabs.register();
        RelativePlacement.register();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> RelativePlacement.forgetClasses());
        // The success flag is ignored, so the config is reread and the classes forgotten even
        // after a failed reload.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            RelativeBlocksConfig.load();
            RelativePlacement.forgetClasses();
        });
        LOGGER.info("Relatively placed blocks ready");
    }

    public static Identifier id(String path) {
        // For example, id("cluster") yields relativeblocks:cluster.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
