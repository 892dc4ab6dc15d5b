// Stand-in for Minecraft's loot context parameter key: only what relativeblocks calls.
package net.minecraft.world.level.storage.loot.parameters;

/** The key of one value a loot roll can be given, typed by that value. */
public final class LootContextParam<T> {
    private final String name;

    LootContextParam(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
