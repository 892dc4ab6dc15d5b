/*
 * Tests the placement rules behind clusters: which size class classify gives a block, the order in
 * which a facing fills the four cells, and which cell nearestCell picks for a hit point. The
 * ordering and nearest-cell tests build real clusters through session commands and then read cells
 * from the block entity. The last part uses a cluster entity with no level, where only cell
 * centres count.
 */
package com.melvoria.relativeblocks.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.melvoria.relativeblocks.TestSession;
import com.melvoria.relativeblocks.blocks.RelativePlacement.SizeClass;
import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules placement rests on: size classes, the fill order by facing, the cell nearest a hit. */
class RelativePlacementTest {

    @Test
    void classifyPutsEachBlockInItsSizeClass() {
        // The session is built only for its boot side effect and then discarded, so the registries
        // are ready before classify runs.
        new TestSession();
        assertEquals(SizeClass.FREE, RelativePlacement.classify(Blocks.TORCH.defaultBlockState()));
        assertEquals(SizeClass.FREE, RelativePlacement.classify(Blocks.LEVER.defaultBlockState()));
        assertEquals(SizeClass.QUARTER, RelativePlacement.classify(Blocks.FLOWER_POT.defaultBlockState()));
        assertEquals(SizeClass.PLANAR, RelativePlacement.classify(Blocks.OAK_FENCE.defaultBlockState()));
        assertEquals(SizeClass.GATE, RelativePlacement.classify(Blocks.OAK_FENCE_GATE.defaultBlockState()));
        // too large, denylisted, invisible, with a block entity
        assertEquals(SizeClass.INELIGIBLE, RelativePlacement.classify(Blocks.STONE.defaultBlockState()));
        assertEquals(SizeClass.INELIGIBLE, RelativePlacement.classify(Blocks.OAK_SLAB.defaultBlockState()));
        assertEquals(SizeClass.INELIGIBLE, RelativePlacement.classify(Blocks.STONE_PRESSURE_PLATE.defaultBlockState()));
        assertEquals(SizeClass.INELIGIBLE, RelativePlacement.classify(Blocks.AIR.defaultBlockState()));
        assertEquals(SizeClass.INELIGIBLE, RelativePlacement.classify(BlockInit.BLOCK_CLUSTER.defaultBlockState()));
    }

    @Test
    void blocksFillTheGridInTheOrderOfThePlayersFacing() {
        TestSession game = new TestSession();
        game.run("fill -8 0 -8 8 0 8 stone", "give flower_pot 64");
        float[] yaws = {180, 0, 270, 90}; // north, south, east, west
        // orders[i] lists the cells in the order they fill: first the torch's cell, then the cells
        // of the three pots.
        int[][] orders = {{2, 1, 3, 0}, {1, 2, 0, 3}, {0, 3, 1, 2}, {3, 0, 2, 1}};
        for (int i = 0; i < 4; i++) {
            // x steps through -4, -2, 0 and 2, so each facing builds its cluster on its own block.
            int x = 2 * i - 4;
            game.session.player.setYRot(yaws[i]);
            game.run("set " + x + " 1 0 torch");
            // the torch there first takes the first cell, then each pot the next free one
            List<Integer> order = new ArrayList<>();
            for (int n = 0; n < 3; n++) {
                // Each use clicks the top of the stone below near the block's north-west corner
                // and adds one pot.
                game.run("use " + x + " 0 0 up " + (x + 0.01) + " 1 0.01");
                BlockClusterBlockEntity cluster = (BlockClusterBlockEntity) game.session.level.getBlockEntity(new BlockPos(x, 1, 0));
                // New cells are appended, except the torch's cell, which is inserted at index 0.
                // For north, the first pass finds the pot in cell 1, giving [1], then the torch in
                // cell 2, giving [2, 1]. Later passes add 3 and then 0, matching {2, 1, 3, 0}.
                for (int cell = 0; cell < 4; cell++)
                    if (cluster.getCell(cell) != null && !order.contains(cell))
                        order.add(cluster.getCell(cell).is(Blocks.TORCH) ? 0 : order.size(), cell);
            }
            assertEquals(List.of(orders[i][0], orders[i][1], orders[i][2], orders[i][3]), order, "facing " + game.session.player.getDirection());
        }
    }

    @Test
    void nearestCellIsTheMemberWhoseShapeIsClosestElseTheClosestCellCentre() {
        TestSession game = new TestSession();
        game.run("fill -2 0 -2 2 0 2 stone", "set 0 1 0 torch", "give torch", "use 0 0 0 up 0.1 1 0.1");
        BlockPos pos = new BlockPos(0, 1, 0);
        // The cast relies on the second torch having turned the block into a cluster.
        BlockClusterBlockEntity pair = (BlockClusterBlockEntity) game.session.level.getBlockEntity(pos);
        // torches in cells 0 (x 2..6 px) and 1 (x 10..14 px); a hit on one, then one nearer the other's shape
        assertEquals(0, RelativePlacement.nearestCell(pair, pos, new Vec3(0.25, 1.5, 0.5)));
        // 0.66 is about 10.6 px, inside the x range of cell 1's torch, so the shape distance picks
        // cell 1.
        assertEquals(1, RelativePlacement.nearestCell(pair, pos, new Vec3(0.66, 1.9, 0.0)));
        // without a level there are no shapes: the nearest cell centre of a filled cell counts
        BlockClusterBlockEntity loose = new BlockClusterBlockEntity(pos, BlockInit.BLOCK_CLUSTER.defaultBlockState());
        // A cluster with no filled cells gives -1.
        assertEquals(-1, RelativePlacement.nearestCell(loose, pos, new Vec3(0.5, 1.5, 0.5)));
        loose.setCell(3, Blocks.TORCH.defaultBlockState());
        loose.setCell(1, Blocks.TORCH.defaultBlockState());
        // Hit points are in world coordinates, relative to pos. Only filled cells compete, so
        // cells 0 and 2 are ignored. These two hits show that cell 3 lies toward high z and cell 1
        // toward low z.
        assertEquals(3, RelativePlacement.nearestCell(loose, pos, new Vec3(0.7, 1.5, 0.9)));
        assertEquals(1, RelativePlacement.nearestCell(loose, pos, new Vec3(0.7, 1.5, 0.1)));
    }
}
