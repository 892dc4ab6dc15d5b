// Stand-in for Minecraft's ItemModelResolver: only what relativeblocks names and the session calls.
package net.minecraft.client.renderer.item;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /** Adds the layers of the stack's item model, by item id; an item without one adds none. */
    public void appendItemLayers(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext) {
        ItemModel model = Minecraft.getInstance().getModelManager().getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (model != null) model.update(output, stack, this, displayContext, null, null, 0);
    }
}
