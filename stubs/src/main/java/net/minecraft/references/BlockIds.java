// Stand-in for Minecraft's BlockIds: only the block keys relativeblocks names.
package net.minecraft.references;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class BlockIds {
    public static final ResourceKey<Block> WALL_TORCH = create("wall_torch");
    public static final ResourceKey<Block> SOUL_WALL_TORCH = create("soul_wall_torch");
    public static final ResourceKey<Block> REDSTONE_WALL_TORCH = create("redstone_wall_torch");

    private BlockIds() {
    }

    private static ResourceKey<Block> create(String name) {
        return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
