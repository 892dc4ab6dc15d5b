// Stand-in for Fabric API's ModelLoadingPlugin: only what relativeblocks calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.Block;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** Every registered plugin, in order; model loading runs them each time models load. */
    List<ModelLoadingPlugin> REGISTERED = new CopyOnWriteArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        REGISTERED.add(plugin);
    }

    void initialize(Context context);

    interface Context {
        Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();

        void registerBlockStateResolver(Block block, BlockStateResolver resolver);
    }
}
