// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory and its items.
package net.minecraft.world.item;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final List<ItemLike> displayItems;
    private List<Item> shown = List.of();

    public CreativeModeTab(ItemLike... displayItems) {
        this.displayItems = List.of(displayItems);
    }

    /** Fills the tab: its own items, then Fabric API's modify event for the tab (Fabric hooks it in here). */
    public void buildContents() {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput(displayItems.stream().map(ItemLike::asItem).toList());
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                BuiltInRegistries.CREATIVE_MODE_TAB.getKey(this));
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        shown = List.copyOf(output.getItems());
    }

    public List<Item> getDisplayItems() {
        return shown;
    }
}
