// Stand-in for Minecraft's ReloadableServerRegistries: only what relativeblocks calls.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** The loot tables loaded from data packs: the stand-in loads none, so every one is LootTable.EMPTY. */
    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return LootTable.EMPTY;
        }
    }
}
