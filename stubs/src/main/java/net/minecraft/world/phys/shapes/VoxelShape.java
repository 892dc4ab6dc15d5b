// Stand-in for Minecraft's VoxelShape: a plain list of boxes; only what relativeblocks calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    /** Boxes without volume are dropped. */
    VoxelShape(List<AABB> boxes) {
        List<AABB> kept = new ArrayList<>();
        for (AABB box : boxes) {
            if (box.maxX > box.minX && box.maxY > box.minY && box.maxZ > box.minZ) kept.add(box);
        }
        this.boxes = Collections.unmodifiableList(kept);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The box around all boxes; throws on an empty shape, as the game does. */
    public AABB bounds() {
        // Throws IllegalStateException in this stub, whereas the game throws
        // UnsupportedOperationException for an empty shape.
        if (boxes.isEmpty()) throw new IllegalStateException("No bounds for empty shape");
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            minX = Math.min(minX, b.minX);
            minY = Math.min(minY, b.minY);
            minZ = Math.min(minZ, b.minZ);
            maxX = Math.max(maxX, b.maxX);
            maxY = Math.max(maxY, b.maxY);
            maxZ = Math.max(maxZ, b.maxZ);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public List<AABB> toAabbs() {
        // Returns the stub's shared unmodifiable list, unlike the game, which builds a new mutable
        // list on each call.
        return boxes;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        if (boxes.isEmpty()) return this;
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) moved.add(b.move(dx, dy, dz));
        return new VoxelShape(moved);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
