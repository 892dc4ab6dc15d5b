/*
 * Registers the block entity type for the block cluster in the game's registry, using
 * the "relativeblocks" namespace and binding the type to the block registered in BlockInit.
 */
package com.melvoria.relativeblocks.init;

import java.util.Set;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Registers Relative Blocks block entities.
 */
public final class BlockEntityInit {
    /**
     * BlockInit.BLOCK_CLUSTER is safe to read here because blocks register before block entity
     * types.
     */
    public static final BlockEntityType<BlockClusterBlockEntity> BLOCK_CLUSTER =
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, RelativeBlocks.id("block_cluster"),
            new BlockEntityType<>(BlockClusterBlockEntity::new, Set.of(BlockInit.BLOCK_CLUSTER)));

    private BlockEntityInit() {
    }

    /**
     * Calling this only forces class initialisation, which runs the static registration above.
     */
    public static void load() {
    }
}
