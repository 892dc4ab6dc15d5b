// Stand-in for Minecraft's FluidState: only what relativeblocks calls.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    private final boolean falling;

    FluidState(Fluid type, boolean falling) {
        this.type = type;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    @Override
    public String toString() {
        return type + (falling ? "[falling]" : "");
    }
}
