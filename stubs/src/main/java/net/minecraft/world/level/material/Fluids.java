// Stand-in for Minecraft's Fluids: only what relativeblocks calls.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty", 0);
    public static final Fluid WATER = new Fluid("minecraft:water", 5);

    private Fluids() {
    }
}
