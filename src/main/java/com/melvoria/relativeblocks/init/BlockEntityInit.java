/*
 * Registers the block entity type for the block cluster with NeoForge's deferred register, using
 * the "relativeblocks" namespace and binding the type to the block registered in BlockInit.
 */
package com.melvoria.relativeblocks.init;

import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers Relative Blocks block entities using NeoForge's deferred registration.
 */
public final class BlockEntityInit {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "relativeblocks");

    /**
     * The supplier runs only when the register fires, so BlockInit.BLOCK_CLUSTER.get() is safe
     * because blocks register before block entity types. The null in build means no data fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockClusterBlockEntity>> BLOCK_CLUSTER =
        BLOCK_ENTITIES.register("block_cluster",
            () -> BlockEntityType.Builder.of(BlockClusterBlockEntity::new,
                BlockInit.BLOCK_CLUSTER.get())
                .build(null));

    private BlockEntityInit() {
    }
}
