// Stand-in for Minecraft's CreativeModeTabs: the building blocks tab, holding the stand-in's building blocks.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("building_blocks"));

    static {
        // Registered on class load with six blocks; Minecraft registers its tabs at bootstrap, and
        // this one holds far more.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, BUILDING_BLOCKS.identifier(), new CreativeModeTab(
                Blocks.OAK_PLANKS, Blocks.OAK_SLAB, Blocks.OAK_FENCE, Blocks.STONE, Blocks.STONE_SLAB, Blocks.STONE_PRESSURE_PLATE));
    }

    private CreativeModeTabs() {
    }
}
