/*
 * Registers the cluster block in the block registry while the class is initialised, so the block
 * exists once anything first uses this class.
 */
package com.melvoria.relativeblocks.init;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.blocks.BlockClusterBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public class BlockInit {

    /**
     * `blockSettings` and `register` receive the same name, so the id stored in the properties
     * matches the registry id. The light level is read from each state's `LIGHT_LEVEL` property,
     * so brightness can differ from one state to another.
     */
    public static final Block BLOCK_CLUSTER = register("block_cluster", new BlockClusterBlock(
            blockSettings("block_cluster").strength(0.2F).noOcclusion().forceSolidOff()
                    .dynamicShape().sound(SoundType.GRASS).pushReaction(PushReaction.POPPED)
                    .randomTicks().lightLevel(state -> state.getValue(BlockClusterBlock.LIGHT_LEVEL))));

    private static BlockBehaviour.Properties blockSettings(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, RelativeBlocks.id(name)));
    }

    public static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, RelativeBlocks.id(name), block);
    }

    /**
     * The body is empty on purpose. Calling it forces class initialisation, which runs the static
     * registration of `BLOCK_CLUSTER` above.
     */
    public static void load() {
    }
}
