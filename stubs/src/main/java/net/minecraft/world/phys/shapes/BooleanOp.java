// Stand-in for Minecraft's BooleanOp: only what relativeblocks calls.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    /** Inside the first shape and not inside the second. */
    BooleanOp ONLY_FIRST = (first, second) -> first && !second;

    boolean apply(boolean first, boolean second);
}
