// Stand-in for Minecraft's Entity: only what relativeblocks calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private double x;
    private double y;
    private double z;
    /** Degrees; yaw 0 looks south, 90 west, 180 north, 270 east. Pitch 90 looks straight down. */
    private float yRot;
    private float xRot;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Always 0 here, so a plain Entity looks from its feet; Minecraft takes the eye height from
     * the entity's dimensions.
     */
    public float getEyeHeight() {
        return 0.0F;
    }

    /** The horizontal direction the entity faces, from its yaw. */
    public Direction getDirection() {
        Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byQuarter[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public boolean isSpectator() {
        return false;
    }

    public Vec3 getViewVector() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /**
     * The first block outline hit along the view from the eyes within range, or a miss at the ray's end.
     * Fluids are not outlined here, so the flag changes nothing.
     */
    public HitResult pick(double range, float partialTicks, boolean fluids) {
        double ox = x;
        double oy = y + getEyeHeight();
        double oz = z;
        Vec3 look = getViewVector();
        double ex = ox + look.x * range;
        double ey = oy + look.y * range;
        double ez = oz + look.z * range;
        double best = Double.MAX_VALUE;
        BlockPos bestPos = null;
        Direction bestFace = null;
        for (int bx = (int) Math.floor(Math.min(ox, ex)); bx <= (int) Math.floor(Math.max(ox, ex)); bx++) {
            for (int by = (int) Math.floor(Math.min(oy, ey)); by <= (int) Math.floor(Math.max(oy, ey)); by++) {
                for (int bz = (int) Math.floor(Math.min(oz, ez)); bz <= (int) Math.floor(Math.max(oz, ez)); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    for (AABB box : state.getShape(level, pos).toAabbs()) {
                        // A box that holds the eye gives no hit in this stub, and inside is always
                        // false; Minecraft reports such a hit at the eye, marked as inside.
                        Object[] hit = clip(box.move(bx, by, bz), ox, oy, oz, look);
                        if (hit != null && (double) hit[0] <= range && (double) hit[0] < best) {
                            best = (double) hit[0];
                            bestPos = pos;
                            bestFace = (Direction) hit[1];
                        }
                    }
                }
            }
        }
        if (bestPos == null) {
            Vec3 end = new Vec3(ex, ey, ez);
            // On a miss the face is the opposite of the horizontal facing, while Minecraft takes
            // the direction nearest to the reversed ray, which can be up or down.
            return BlockHitResult.miss(end, getDirection().getOpposite(),
                    new BlockPos((int) Math.floor(ex), (int) Math.floor(ey), (int) Math.floor(ez)));
        }
        Vec3 at = new Vec3(ox + look.x * best, oy + look.y * best, oz + look.z * best);
        return new BlockHitResult(at, bestFace, bestPos, false);
    }

    /** Where a ray first enters a box: {distance, face entered}, or null when it misses or starts inside. */
    private static Object[] clip(AABB box, double ox, double oy, double oz, Vec3 d) {
        double[] origin = {ox, oy, oz};
        double[] dir = {d.x, d.y, d.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH}};
        double near = Double.NEGATIVE_INFINITY;
        double far = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(dir[axis]) < 1.0E-12) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[axis] - origin[axis]) / dir[axis];
            double t2 = (max[axis] - origin[axis]) / dir[axis];
            double enter = Math.min(t1, t2);
            if (enter > near) {
                near = enter;
                face = faces[axis][dir[axis] > 0 ? 0 : 1];
            }
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far && near >= 0 && face != null ? new Object[] {near, face} : null;
    }
}
