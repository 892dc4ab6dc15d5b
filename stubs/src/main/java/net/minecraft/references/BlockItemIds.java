// Stand-in for Minecraft's BlockItemIds: only the keys relativeblocks names, as block keys (the mod adds them to block tags).
package net.minecraft.references;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class BlockItemIds {
    public static final ResourceKey<Block> LEVER = create("lever");
    public static final ResourceKey<Block> TORCH = create("torch");
    public static final ResourceKey<Block> SOUL_TORCH = create("soul_torch");
    public static final ResourceKey<Block> REDSTONE_TORCH = create("redstone_torch");
    public static final ResourceKey<Block> SUGAR_CANE = create("sugar_cane");

    private BlockItemIds() {
    }

    private static ResourceKey<Block> create(String name) {
        return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
