// Stand-in for Minecraft's Shapes: only what relativeblocks calls, on plain box lists.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Inverted bounds give an empty shape in this stub; Minecraft throws
        // IllegalArgumentException for them and gives an empty shape only when a size is zero.
        if (minX >= maxX || minY >= maxY || minZ >= maxZ) return EMPTY;
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** Union: the boxes of both (they may overlap). */
    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        if (first.isEmpty()) return second;
        if (second.isEmpty()) return first;
        List<AABB> all = new ArrayList<>(first.toAabbs());
        all.addAll(second.toAabbs());
        return new VoxelShape(all);
    }

    /**
     * Any boolean op, worked out on the grid made by every box edge of both shapes: each grid cell
     * is kept when op(inFirst, inSecond); kept cells are merged into runs along x, then runs that
     * line up are merged.
     */
    public static VoxelShape join(VoxelShape first, VoxelShape second, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException("Op would fill all space");
        double[] xs = edges(first, second, 0);
        double[] ys = edges(first, second, 1);
        double[] zs = edges(first, second, 2);
        List<AABB> out = new ArrayList<>();
        for (int iy = 0; iy + 1 < ys.length; iy++) {
            for (int iz = 0; iz + 1 < zs.length; iz++) {
                int runStart = -1;
                for (int ix = 0; ix + 1 <= xs.length; ix++) {
                    boolean keep = false;
                    if (ix + 1 < xs.length) {
                        double cx = (xs[ix] + xs[ix + 1]) / 2, cy = (ys[iy] + ys[iy + 1]) / 2;
                        double cz = (zs[iz] + zs[iz + 1]) / 2;
                        keep = op.apply(inside(first, cx, cy, cz), inside(second, cx, cy, cz));
                    }
                    if (keep && runStart < 0) runStart = ix;
                    if (!keep && runStart >= 0) {
                        out.add(new AABB(xs[runStart], ys[iy], zs[iz], xs[ix], ys[iy + 1], zs[iz + 1]));
                        runStart = -1;
                    }
                }
            }
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(merge(out));
    }

    /** Merges two boxes whenever they share one face exactly, until none do. */
    private static List<AABB> merge(List<AABB> boxes) {
        List<AABB> list = new ArrayList<>(boxes);
        boolean merged = true;
        while (merged) {
            merged = false;
            outer:
            for (int i = 0; i < list.size(); i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    AABB a = list.get(i), b = list.get(j);
                    boolean sameX = a.minX == b.minX && a.maxX == b.maxX;
                    boolean sameY = a.minY == b.minY && a.maxY == b.maxY;
                    boolean sameZ = a.minZ == b.minZ && a.maxZ == b.maxZ;
                    boolean touchX = a.maxX == b.minX || b.maxX == a.minX;
                    boolean touchY = a.maxY == b.minY || b.maxY == a.minY;
                    boolean touchZ = a.maxZ == b.minZ || b.maxZ == a.minZ;
                    if ((sameY && sameZ && touchX) || (sameX && sameZ && touchY) || (sameX && sameY && touchZ)) {
                        list.set(i, new AABB(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY),
                                Math.min(a.minZ, b.minZ), Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY),
                                Math.max(a.maxZ, b.maxZ)));
                        list.remove(j);
                        merged = true;
                        break outer;
                    }
                }
            }
        }
        return list;
    }

    private static double[] edges(VoxelShape a, VoxelShape b, int axis) {
        TreeSet<Double> set = new TreeSet<>();
        for (VoxelShape s : new VoxelShape[] {a, b}) {
            for (AABB box : s.toAabbs()) {
                set.add(axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ);
                set.add(axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ);
            }
        }
        double[] out = new double[set.size()];
        int i = 0;
        for (double d : set) out[i++] = d;
        return out;
    }

    private static boolean inside(VoxelShape shape, double x, double y, double z) {
        for (AABB box : shape.toAabbs()) {
            if (box.contains(x, y, z)) return true;
        }
        return false;
    }
}
