// Stand-in for Fabric API's ModelModifier: only what relativeblocks calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelModifier {
    private ModelModifier() {
    }

    /** Changes a block state's model after it is baked. */
    @FunctionalInterface
    public interface AfterBakeBlock {
        BlockStateModel modifyModelAfterBake(BlockStateModel model, Context context);

        interface Context {
            BlockState state();
        }
    }
}
