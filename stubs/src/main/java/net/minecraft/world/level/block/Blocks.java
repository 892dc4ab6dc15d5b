// Stand-in for Minecraft's Blocks: only the vanilla blocks the stand-in world needs.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Registers each block (and, except air, a BlockItem of the same id) when first used. */
public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new,
            BlockBehaviour.Properties.of().noCollision().air().replaceable());
    public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block TORCH = register("torch", TorchBlock::new, BlockBehaviour.Properties.of()
            .noCollision().instabreak().lightLevel(state -> 14).sound(SoundType.WOOD)
            .pushReaction(PushReaction.DESTROY));
    public static final Block WALL_TORCH = register("wall_torch", WallTorchBlock::new, BlockBehaviour.Properties.of()
            .noCollision().instabreak().lightLevel(state -> 14).sound(SoundType.WOOD)
            .pushReaction(PushReaction.DESTROY));
    public static final Block LEVER = register("lever", LeverBlock::new, BlockBehaviour.Properties.of()
            .noCollision().strength(0.5F).sound(SoundType.STONE).pushReaction(PushReaction.DESTROY));
    public static final Block STONE_BUTTON = register("stone_button", p -> new ButtonBlock(20, p),
            BlockBehaviour.Properties.of().noCollision().strength(0.5F).pushReaction(PushReaction.DESTROY));
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", PressurePlateBlock::new,
            BlockBehaviour.Properties.of().noCollision().strength(0.5F).pushReaction(PushReaction.DESTROY));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            BlockBehaviour.Properties.of().noCollision().replaceable());
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block STONE_SLAB = register("stone_slab", SlabBlock::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", WallBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F)
                    .requiresCorrectToolForDrops().noOcclusion());
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).strength(5.0F, 6.0F).requiresCorrectToolForDrops().noOcclusion()
            .sound(SoundType.METAL));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD)
                    .noOcclusion());
    public static final Block BAMBOO = register("bamboo", BambooStalkBlock::new, BlockBehaviour.Properties.of()
            .strength(1.0F).noOcclusion().randomTicks().pushReaction(PushReaction.DESTROY));
    public static final Block FLOWER_POT = register("flower_pot", FlowerPotBlock::new, BlockBehaviour.Properties.of()
            .instabreak().noOcclusion().pushReaction(PushReaction.DESTROY));

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        // Unlike Minecraft, where block items are registered alongside the items rather than here,
        // this stub gives every block except air a BlockItem with the block's id, so wall_torch
        // and water get items that Minecraft's versions do not have.
        if (!name.equals("air")) {
            BlockItem item = new BlockItem(block, new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix());
            Registry.register(BuiltInRegistries.ITEM, id, item);
            item.registerBlocks(Item.BY_BLOCK, item);
        }
        return block;
    }
}
