// Stand-in for Minecraft's Items: only the items (other than block items) the stand-in world needs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;

public final class Items {
    public static final Item WOODEN_PICKAXE = Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("wooden_pickaxe"),
            new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("wooden_pickaxe")))
                    .tool(BlockTags.MINEABLE_WITH_PICKAXE)));

    private Items() {
    }
}
