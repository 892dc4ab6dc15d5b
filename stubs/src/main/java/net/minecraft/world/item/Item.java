// Stand-in for Minecraft's Item: only what relativeblocks calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    /** The item of each block that has one. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final String descriptionId;
    /** For a tool, the blocks it mines and drops; null for any other item. */
    private final TagKey<Block> mineable;

    public Item(Properties properties) {
        this.descriptionId = properties.descriptionId();
        this.mineable = properties.mineable;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Called after the holder broke a block with this item; plain items take no wear. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return mineable != null && state.is(mineable);
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        private TagKey<Block> mineable;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** A tool that is right for the drops of the blocks in the tag. */
        public Properties tool(TagKey<Block> mineable) {
            this.mineable = mineable;
            return this;
        }

        /** The name key starts with "block." instead of "item.". */
        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        String descriptionId() {
            if (id == null) {
                return "item.unnamed";
            }
            return (blockDescriptionPrefix ? "block." : "item.") + id.identifier().getNamespace() + "."
                    + id.identifier().getPath().replace('/', '.');
        }
    }
}
