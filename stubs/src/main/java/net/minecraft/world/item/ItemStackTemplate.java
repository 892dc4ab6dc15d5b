// Stand-in for Minecraft's ItemStackTemplate: only what relativeblocks calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

/** An item and a count, as a recipe result names them. */
public record ItemStackTemplate(Holder<Item> item, int count) implements ItemInstance {
    public ItemStackTemplate(Item item, int count) {
        this(Holder.direct(item), count);
    }

    public ItemStack create() {
        return new ItemStack(item.value(), count);
    }
}
