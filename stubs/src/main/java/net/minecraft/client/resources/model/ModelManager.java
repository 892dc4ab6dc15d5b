// Stand-in for Minecraft's ModelManager: only what relativeblocks calls.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.BlockStateModelSet;

public class ModelManager {
    private BlockStateModelSet blockStateModelSet = new BlockStateModelSet(Map.of());

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }

    /** Replaces the baked block models, as a resource reload does. */
    public void setBlockStateModelSet(BlockStateModelSet models) {
        this.blockStateModelSet = models;
    }
}
