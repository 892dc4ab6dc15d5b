// Stand-in for Minecraft's BlockStateModelSet: only what relativeblocks calls.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.SingleVariant;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    /** The missing model, for states without one: a cube on the missing sprite. */
    public static final BlockStateModel MISSING = SingleVariant.missing();

    private final Map<BlockState, BlockStateModel> models;

    public BlockStateModelSet(Map<BlockState, BlockStateModel> models) {
        this.models = models;
    }

    public BlockStateModel get(BlockState state) {
        return models.getOrDefault(state, MISSING);
    }
}
