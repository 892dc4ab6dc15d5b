// Stand-in for Minecraft's Mirror: only what relativeblocks calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    /** Mirrors north and south. */
    LEFT_RIGHT,
    /** Mirrors east and west. */
    FRONT_BACK;

    /** The rotation that mirroring does to something facing this way. */
    public Rotation getRotation(Direction facing) {
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return flipped != null && facing.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
