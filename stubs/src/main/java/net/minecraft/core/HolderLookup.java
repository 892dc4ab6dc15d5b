// Stand-in for Minecraft's HolderLookup: only the nested Provider type relativeblocks names.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to registries; the mod only passes it along. */
    interface Provider {
    }
}
