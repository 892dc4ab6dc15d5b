// Part of the stand-in for Minecraft's main class (the example session): creative tabs, crafting, a late slab, turning.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

final class SlabCommands {
    private SlabCommands() {
    }

    static void register(Main session) {
        // tab <id>: the creative tab's items, in order, one a line
        session.commands.put("tab", (a, out) -> {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.tryParse(a[0]));
            if (tab == null) throw new IllegalArgumentException("no creative tab " + a[0]);
            tab.buildContents();
            tab.getDisplayItems().forEach(item -> out.println(BuiltInRegistries.ITEM.getKey(item)));
        });
        // craft <9 item ids, row by row, - for an empty slot>: the crafting table's result for the 3x3 grid
        session.commands.put("craft", (a, out) -> {
            List<ItemStack> grid = new ArrayList<>();
            for (String id : a) {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
                if (item == null && !id.equals("-")) throw new IllegalArgumentException("no item " + id);
                grid.add(item == null ? ItemStack.EMPTY : new ItemStack(item));
            }
            for (RecipeHolder<?> holder : session.level.getServer().getRecipeManager().getRecipes()) {
                if (holder.value() instanceof ShapedRecipe recipe && recipe.matches(grid)) {
                    out.println("recipe " + holder.id().identifier());
                    out.println("crafted " + recipe.assemble(grid));
                    return;
                }
            }
            out.println("no recipe");
        });
        // newslab <id>: a slab (block and item) registered after the mods started, as a later mod's would be, then the models loaded
        session.commands.put("newslab", (a, out) -> {
            Identifier id = Identifier.tryParse(a[0]);
            SlabBlock slab = Registry.register(BuiltInRegistries.BLOCK, id,
                    new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SLAB).setId(ResourceKey.create(Registries.BLOCK, id))));
            BlockItem item = Registry.register(BuiltInRegistries.ITEM, id,
                    new BlockItem(slab, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix()));
            item.registerBlocks(Item.BY_BLOCK, item);
            out.println("registered " + id);
            // the client's resources load after every mod has registered
            Minecraft.getInstance().getModelManager().reload();
        });
        // turn x y z <rotation|mirror>: the block there turned or mirrored, as a structure placed so would set it
        session.commands.put("turn", (a, out) -> {
            BlockPos pos = ClusterCommands.pos(a, 0);
            BlockState state = session.level.getBlockState(pos);
            String how = a[3].toUpperCase();
            session.level.setBlock(pos, how.startsWith("CLOCKWISE") || how.startsWith("COUNTERCLOCKWISE")
                    ? state.rotate(Rotation.valueOf(how)) : state.mirror(Mirror.valueOf(how)), Block.UPDATE_ALL);
        });
    }
}
