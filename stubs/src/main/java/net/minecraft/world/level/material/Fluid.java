// Stand-in for Minecraft's Fluid: only what relativeblocks calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

/** A kind of fluid; the stand-in has only empty and water, neither of which flows. */
public class Fluid {
    private final String name;
    private final int tickDelay;
    private final FluidState source;
    private final FluidState falling;

    Fluid(String name, int tickDelay) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.source = new FluidState(this, false);
        this.falling = new FluidState(this, true);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getSource(boolean falling) {
        return falling ? this.falling : source;
    }

    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return name;
    }
}
