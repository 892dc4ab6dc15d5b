// Stand-in for Fabric API's FabricCreativeModeTabOutput: a creative tab's items, in order, as they are changed.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class FabricCreativeModeTabOutput {
    private final List<Item> items;

    public FabricCreativeModeTabOutput(List<Item> items) {
        this.items = new ArrayList<>(items);
    }

    public List<Item> getItems() {
        return items;
    }

    /** Puts the items right after the first place of after, or at the end when it is not in the tab. */
    public void insertAfter(ItemLike after, ItemLike... newItems) {
        int at = items.indexOf(after.asItem());
        List<Item> added = Arrays.stream(newItems).map(ItemLike::asItem).toList();
        if (at < 0) {
            items.addAll(added);
        } else {
            items.addAll(at + 1, added);
        }
    }
}
