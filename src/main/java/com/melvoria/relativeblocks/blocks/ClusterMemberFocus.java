/*
 * Works out, on the client, which member cell of a cluster the crosshair points at, and records
 * which cell is being damaged. The damaged cell is held per thread and stays at -1 until
 * beginDamage is called. It is read back through damagedCell until endDamage clears it.
 */
package com.melvoria.relativeblocks.blocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Tracks which member cell of a cluster the player is looking at, and which one is being damaged.
 */
public final class ClusterMemberFocus {

    private static final ThreadLocal<Integer> DAMAGED_CELL = ThreadLocal.withInitial(() -> -1);

    private ClusterMemberFocus() {
    }

    /** The cell nearest the player's crosshair on the cluster at the given pos, or -1. */
    public static int cellUnderCrosshair(final BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return -1;

        // A cell is found only when the current hit result is a block hit on this exact cluster
        // position; any other target gives -1.
        if (mc.hitResult instanceof BlockHitResult hit && hit.getBlockPos().equals(pos)) {
            if (mc.level.getBlockEntity(pos) instanceof BlockClusterBlockEntity be) {
                return RelativePlacement.nearestCell(be, pos, hit.getLocation());
            }
        }

        return -1;
    }

    public static void beginDamage(final BlockPos cluster) {
        // The cell is fixed when damage begins, so moving the crosshair later does not change
        // which member the break overlay covers.
        DAMAGED_CELL.set(cellUnderCrosshair(cluster));
    }

    public static void endDamage() {
        DAMAGED_CELL.set(-1);
    }

    public static int damagedCell(final BlockPos pos) {
        return DAMAGED_CELL.get();
    }
}
