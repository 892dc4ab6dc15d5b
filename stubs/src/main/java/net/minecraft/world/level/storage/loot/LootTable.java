// Stand-in for Minecraft's LootTable: only what relativeblocks calls.
package net.minecraft.world.level.storage.loot;

/** A loot table; only the empty one is needed. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable();
}
