/*
 * Checks cluster behaviour as a block through scripted sessions: outline and collision, redstone
 * from levers and buttons, light, survival when support goes, use, growth and a save round trip.
 * play runs a start script, then returns only what the following lines report. The last test skips
 * the session script and loads a BlockClusterBlockEntity straight from a hand-built tag whose
 * entries come from member.
 */
package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.Test;

/** The cluster as a block, as a player finds it in the example session: shapes, signals, light, survival, use, ticks, saving. */
class ClusterBlockTest {
    /**
     * Stone floor from -4 to 4 under y 1, with the player south of the origin looking north at it.
     */
    private static final String[] GROUND = {"fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0"};
    /**
     * A floor lever at -2 1 0, then a second lever added by clicking the block below near its
     * north-east corner at -1.1 0.1; give lever 0 ends the setup.
     */
    private static final String[] LEVERS = {"set -2 1 0 lever[face=floor]", "give lever", "use -2 0 0 up -1.1 1 0.1", "give lever 0"};

    private static String play(String[] start, String... lines) {
        TestSession game = new TestSession();
        game.run(start);
        return game.run(lines);
    }

    @Test
    void shapesAreTheMembersAtTheirCellsAndAnEmptyClusterIsAnOutlineOnly() {
        // A pot with a torch added, then a bare cluster block set at 2 1 0.
        String said = play(GROUND, "set 0 1 0 flower_pot", "give torch", "use 0 0 0 up 0.1 1 0.1", "shape 0 1 0",
                "set 2 1 0 relativeblocks:block_cluster", "shape 2 1 0");
        // The torch's shape is outline only, while the pot's 1 0 9 7 6 15 is both outline and
        // collision; the bare cluster has a full-cube outline and no collision.
        has(said, "outline 10 0 2 14 10 6, 1 0 9 7 6 15\ncollision 1 0 9 7 6 15\noutline 0 0 0 16 16 16\ncollision none\n");
    }

    @Test
    void aPoweredLeverInAClusterPowersWhatItWouldAlone() {
        // Below the lever, then two spots to the west of it, one on the floor and one beside it;
        // the same three are probed in both cases.
        String[] around = {"power -2 0 0", "power -3 0 0", "power -3 1 0"};
        // x -1.2 is in the east half of block -2, so this use flicks the east lever.
        String cluster = play(GROUND, LEVERS[0], LEVERS[1], LEVERS[2], LEVERS[3], "use -2 1 0 up -1.2 1.05 0.5", around[0], around[1], around[2]);
        String alone = play(GROUND, "set -2 1 0 lever[face=floor,powered=true]", around[0], around[1], around[2]);
        // Each probe prints a signal, then a strong signal: 15 and 15 in the block below, 15 and 0
        // at the two spots to the west.
        String expected = "signal 15\nstrong signal 15\nsignal 15\nstrong signal 0\nsignal 15\nstrong signal 0\n";
        // Checked by its ending, since the lever lines here are passed as lines and print too; the
        // lone case's set prints nothing, so it is compared whole.
        assertTrue(cluster.endsWith(expected), cluster);
        assertEquals(expected, alone);
    }

    @Test
    void lightFollowsTheBrightestMemberAndAFilledSlabPairStopsIt() {
        // Two pots and two torches fill the grid. The torch at the 0.75 0.75 quarter is broken,
        // then the one at 0.25 0.25. Last, a stone slab is used onto an oak slab at 2 1 0.
        String said = play(GROUND, "set 0 1 0 flower_pot", "give flower_pot", "use 0 0 0 up 0.9 1 0.1", "give torch 2",
                "use 0 0 0 up 0.1 1 0.1", "use 0 0 0 up 0.9 1 0.9", "light 0 1 0", "aim 0.75 1.3 0.75", "break",
                "light 0 1 0", "aim 0.25 1.45 0.25", "break", "show 0 1 0", "light 0 1 0",
                "set 2 1 0 oak_slab", "give stone_slab", "use 2 1 0 up 2.5 1.5 0.5", "light 2 1 0");
        // One torch left still gives light 14. With none left, the pots remain in cells 1 and 2
        // and light falls to 0. The filled slab pair stops light 15.
        has(said, "light 14\nstops light 0\n", "breaking 0 1 0\nlight 14\n",
                "block relativeblocks:block_cluster[light_level=0,filled=false]\nlayout 0 (2x2 grid)\ncell 1 minecraft:flower_pot\n"
                        + "cell 2 minecraft:flower_pot\nclient in step\nshape 9 0 1 15 6 7, 1 0 9 7 6 15\nlight 0\n",
                "holding 0 air\nlight 0\nstops light 15\n");
    }

    @Test
    void aClusterNoMemberCanStayInBreaksAndAMemberOffItsCellBelowIsCulledNextTick() {
        // The first torch pair loses the stone under it and is expected to break, dropping both
        // torches. At -3 2 -1, pots and a torch fill a cluster over stone; the stone is then
        // swapped for a pot cluster that leaves a cell under the torch empty.
        String said = play(GROUND, "set -2 1 0 torch", "give torch", "use -2 0 0 up -1.1 1 0.1", "set -2 0 0 air",
                "show -2 1 0", "drops",
                "set -3 1 -1 stone", "set -3 2 -1 flower_pot", "give flower_pot", "use -3 1 -1 up -2.1 2 -0.9", "give torch",
                "use -3 1 -1 up -2.9 2 -0.1", "set -3 1 -1 flower_pot", "give flower_pot", "use -3 0 -1 up -2.9 1 -0.1",
                "show -3 2 -1", "tick", "show -3 2 -1", "drops");
        // Right after the swap, the torch is still in cell 3; only after one tick is it dropped,
        // with the pots kept.
        has(said, "block minecraft:air\nclient in step\ndropped 1 minecraft:torch at -2 1 0\ndropped 1 minecraft:torch at -2 1 0\n",
                "cell 2 minecraft:flower_pot\ncell 3 minecraft:torch\n",
                "cell 2 minecraft:flower_pot\nclient in step\nshape 9 0 1 15 6 7, 1 0 9 7 6 15\ndropped 1 minecraft:torch at -3 2 -1\n");
    }

    @Test
    void usingAClusterFlicksOnlyTheLeverNearestTheHitEvenWithABlockInHand() {
        // The first use, at x -1.2, flicks only cell 1. The second, at -1.8 with a torch in hand,
        // flicks cell 0, succeeds and keeps the torch.
        String said = play(GROUND, LEVERS[0], LEVERS[1], LEVERS[2], LEVERS[3], "use -2 1 0 up -1.2 1.05 0.5", "show -2 1 0",
                "give torch", "use -2 1 0 up -1.8 1.05 0.5", "show -2 1 0");
        has(said, "cell 0 minecraft:lever[face=floor,facing=north,powered=false]\ncell 1 minecraft:lever[face=floor,facing=north,powered=true]\n",
                "result success\nholding 1 minecraft:torch\nblock relativeblocks:block_cluster[light_level=0,filled=false]\n"
                        + "layout 1 (pair along x)\ncell 0 minecraft:lever[face=floor,facing=north,powered=true]\n");
    }

    @Test
    void aPressedButtonPopsBackThroughTheClusterAndBambooGrowsIntoNewClustersUpToItsHeight() {
        // The east button is pressed at x 2.7. It still powers the block below after 19 ticks and
        // has popped after one more. Then bamboo is added to a pot and given 100000 ticks to grow.
        String said = play(GROUND, "set 2 1 0 stone_button[face=floor]", "give stone_button", "use 2 0 0 up 2.1 1 0.1",
                "give stone_button 0", "use 2 1 0 up 2.7 1.01 0.5", "tick 19", "power 2 0 0", "tick", "show 2 1 0", "power 2 0 0",
                "set -2 1 2 flower_pot", "give bamboo", "use -2 0 2 up -1.1 1 2.1", "tick 100000",
                "show -2 2 2", "show -2 16 2", "show -2 17 2");
        // Each new bamboo space up to y 16 is a cluster with bamboo in cell 1, matching the pot's
        // cell, while y 17 stays air.
        has(said, "signal 15\nstrong signal 15\nblock relativeblocks:block_cluster[light_level=0,filled=false]\nlayout 1 (pair along x)\n"
                        + "cell 0 minecraft:stone_button[face=floor,facing=north,powered=false]\n"
                        + "cell 1 minecraft:stone_button[face=floor,facing=north,powered=false]\nclient in step\n",
                "shape 1 0 6 7 2 10, 9 0 6 15 2 10\nsignal 0\nstrong signal 0\n",
                "layout 0 (2x2 grid)\ncell 1 minecraft:bamboo\nclient in step\nshape 9 0 1 15 16 7\n"
                        + "block relativeblocks:block_cluster[light_level=0,filled=false]\nlayout 0 (2x2 grid)\ncell 1 minecraft:bamboo\n"
                        + "client in step\nshape 9 0 1 15 16 7\nblock minecraft:air\n");
    }

    @Test
    void savingAndLoadingKeepsTheMembersTheirStatesAndTheLayout() {
        // The save line is expected to print loaded, after which the layout and both lever states
        // show as before.
        String said = play(GROUND, LEVERS[0], LEVERS[1], LEVERS[2], LEVERS[3], "use -2 1 0 up -1.2 1.05 0.5", "save -2 1 0", "show -2 1 0");
        has(said, "loaded\nblock relativeblocks:block_cluster[light_level=0,filled=false]\nlayout 1 (pair along x)\n"
                + "cell 0 minecraft:lever[face=floor,facing=north,powered=false]\ncell 1 minecraft:lever[face=floor,facing=north,powered=true]\n"
                + "client in step\n");
    }

    @Test
    void loadingSkipsCellsOutOfRangeAndAirLetsALaterEntryWinAndDefaultsToTheGrid() {
        new TestSession();
        CompoundTag saved = new CompoundTag();
        // Cell 7 is out of range, the air at cell 1 adds nothing, and cell 2 appears twice; the
        // later lever wins, leaving one member.
        saved.put("Members", List.of(member(7, "torch"), member(1, "air"), member(2, "torch"), member(2, "lever")));
        BlockClusterBlockEntity cluster = new BlockClusterBlockEntity(BlockPos.ZERO, Blocks.AIR.defaultBlockState());
        // Set to the slab layout first, so the grid layout expected after loading shows that a tag
        // without a layout resets it.
        cluster.setLayout(BlockClusterBlockEntity.LAYOUT_SLABS);
        cluster.loadWithComponents(new ValueInput(saved));
        assertEquals(BlockClusterBlockEntity.LAYOUT_QUAD, cluster.getLayout());
        assertEquals(1, cluster.memberCount());
        assertTrue(cluster.getCell(2).is(Blocks.LEVER));
    }

    /**
     * One saved member as the loader reads it: a Cell index and a State naming a block with no
     * properties.
     */
    private static Map<String, Object> member(int cell, String block) {
        return Map.of("Cell", cell, "State", Map.of("Name", "minecraft:" + block));
    }
}
