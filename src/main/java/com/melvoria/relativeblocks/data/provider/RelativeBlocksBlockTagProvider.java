/*
 * A data-generation provider that fills block tags. It marks the cluster block as able to support
 * bamboo and fills the placement tags from `RelativePlacement` with vanilla block ids and optional
 * vanilla tags. It also adds to the pickaxe-mineable tag every registered orthostat whose doubled
 * block needs the correct tool to drop.
 */
package com.melvoria.relativeblocks.data.provider;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.blocks.RelativePlacement;
import com.melvoria.relativeblocks.blocks.VerticalSlabBlock;
import com.melvoria.relativeblocks.blocks.VerticalSlabs;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagsProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.references.BlockIds;
import net.minecraft.references.BlockItemIds;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;

public class RelativeBlocksBlockTagProvider extends FabricTagsProvider.BlockTagsProvider {
	/**
	 * The key is built from the id rather than from the block object, so the name `block_cluster`
	 * must stay the same as the one used in `BlockInit`.
	 */
	private static final ResourceKey<Block> BLOCK_CLUSTER = ResourceKey.create(Registries.BLOCK, RelativeBlocks.id("block_cluster"));

	public RelativeBlocksBlockTagProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
		super(output, registriesFuture);
	}

	@Override
    protected void addTags(HolderLookup.Provider wrapperLookup) {
		this.builder(BlockTags.SUPPORTS_BAMBOO).add(BLOCK_CLUSTER);

		// `addOptionalTag` keeps the generated tag loading even when the referenced tag is absent.
		this.builder(RelativePlacement.DENYLIST)
				.addOptionalTag(BlockTags.PRESSURE_PLATES)
				.add(BlockItemIds.SUGAR_CANE);

		this.builder(RelativePlacement.PAIRED)
				.add(BlockItemIds.LEVER)
				.addOptionalTag(BlockTags.BUTTONS)
				.add(BlockItemIds.TORCH, BlockItemIds.SOUL_TORCH, BlockItemIds.REDSTONE_TORCH)
				.add(BlockIds.WALL_TORCH).add(BlockIds.SOUL_WALL_TORCH).add(BlockIds.REDSTONE_WALL_TORCH);

		// `PAIR_ONLY` lists the same lever, torches and wall torches as `PAIRED`, but without the
		// buttons tag.
		this.builder(RelativePlacement.PAIR_ONLY)
				.add(BlockItemIds.LEVER)
				.add(BlockItemIds.TORCH, BlockItemIds.SOUL_TORCH, BlockItemIds.REDSTONE_TORCH)
				.add(BlockIds.WALL_TORCH).add(BlockIds.SOUL_WALL_TORCH).add(BlockIds.REDSTONE_WALL_TORCH);

		this.builder(RelativePlacement.BESIDE_BARRIER).addOptionalTag(BlockTags.FLOWER_POTS);

		// Without the tag no tool is right for an orthostat whose double slab needs one, so it never
		// drops; every such vanilla slab is mined with a pickaxe.
		for (VerticalSlabBlock vertical : VerticalSlabs.all()) {
			// This runs at generation time over whatever `VerticalSlabs.all()` holds, so the
			// orthostats must already be registered.
			if (vertical.doubled().requiresCorrectToolForDrops()) {
				this.builder(BlockTags.MINEABLE_WITH_PICKAXE)
						.add(ResourceKey.create(Registries.BLOCK, BuiltInRegistries.BLOCK.getKey(vertical)));
			}
		}
	}
}
