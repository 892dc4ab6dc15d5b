// Stand-in for Minecraft's CreativeModeTab: only what relativeblocks calls.
package net.minecraft.world.item;

/** Only named through its registry key by the mod. */
public class CreativeModeTab {
}
