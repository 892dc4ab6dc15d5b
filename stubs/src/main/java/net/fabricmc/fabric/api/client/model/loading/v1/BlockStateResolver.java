// Stand-in for Fabric API's BlockStateResolver: only what relativeblocks calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

/** Gives a block's states their unbaked models in place of its block-state file. */
@FunctionalInterface
public interface BlockStateResolver {
    void resolveBlockStates(Context context);

    interface Context {
        void setModel(BlockState state, BlockStateModel.UnbakedRoot model);
    }
}
