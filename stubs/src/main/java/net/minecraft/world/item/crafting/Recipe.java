// Stand-in for Minecraft's Recipe: only what relativeblocks calls.
package net.minecraft.world.item.crafting;

/** A recipe taking input of type T. */
public interface Recipe<T> {
    /** Whether unlocking the recipe shows a notification. */
    record CommonInfo(boolean showNotification) {
    }
}
