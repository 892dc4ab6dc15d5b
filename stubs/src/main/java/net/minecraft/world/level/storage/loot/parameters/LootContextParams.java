// Stand-in for Minecraft's LootContextParams: only what relativeblocks calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.level.block.state.BlockState;

public final class LootContextParams {
    /** The tool a block was broken with. */
    public static final LootContextParam<ItemInstance> TOOL = new LootContextParam<>("tool");
    /** The state of the block being broken. */
    public static final LootContextParam<BlockState> BLOCK_STATE = new LootContextParam<>("block_state");

    private LootContextParams() {
    }
}
