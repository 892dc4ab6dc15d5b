package com.melvoria.relativeblocks;

import com.melvoria.relativeblocks.blocks.BlockClusterBakedModel;
import com.melvoria.relativeblocks.blocks.BlockClusterBlock;
import com.melvoria.relativeblocks.blocks.ClusterMemberFocus;
import com.melvoria.relativeblocks.blocks.ClusterOutlineRenderer;
import com.melvoria.relativeblocks.blocks.VerticalSlabModel;
import com.melvoria.relativeblocks.blocks.VerticalSlabs;
import com.melvoria.relativeblocks.init.BlockInit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

/** Client bootstrap: cluster outlines, crosshair member tracking and block models. */
public class RelativeBlocksClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // member outline rendering for cluster cells
        ClusterOutlineRenderer.register();

        // track which cluster member is under the crosshair
        BlockClusterBlock.watchCrosshair(ClusterMemberFocus::cellUnderCrosshair);

        // wrap the baked cluster model and give every vertical slab state its model
        ModelLoadingPlugin.register(modelContext -> {
            // Only block cluster states get the wrapper. Every other baked model is returned
            // unchanged.
            modelContext.modifyBlockModelAfterBake().register(
                    (model, ctx) -> ctx.state().is(BlockInit.BLOCK_CLUSTER)
                            ? new BlockClusterBakedModel(model) : model);

            // One Unbaked model is built per vertical slab block and shared by all of its states.
            for (var vertical : VerticalSlabs.all()) {
                var slabModel = new VerticalSlabModel.Unbaked(vertical);
                // The resolver stands in for block-state file lookup for this block, so it assigns
                // a model to every possible state rather than a subset.
                modelContext.registerBlockStateResolver(vertical, context -> {
                    for (var state : vertical.getStateDefinition().getPossibleStates())
                        context.setModel(state, slabModel);
                });
            }
        });
    }
}
