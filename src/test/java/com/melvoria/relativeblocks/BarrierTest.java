/*
 * Drives scripted sessions in which a player joins fences, walls, bars, gates and pots into shared
 * clusters, then checks the printed layouts, cell states and shapes. Each test builds one script
 * from start plus its own commands and splits it at newlines. It runs the script in a fresh
 * TestSession and passes the output, with the expected fragments, to has. The tests are centred on
 * x 40, 60, 80 and 100, so their stone floors, each eleven blocks wide, never overlap.
 */
package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;

import org.junit.jupiter.api.Test;

/** The barrier jobs as a player does them in the example session. */
class BarrierTest {
    /**
     * Oak fence with no arms and no water; tests build joined forms with replace, so
     * FENCE.replace("west=false", "west=true") is the same fence with only its west arm out.
     */
    private static final String FENCE = "minecraft:oak_fence[north=false,east=false,south=false,west=false,waterlogged=false]";
    /**
     * Cobblestone wall with its post up and no runs on any side.
     */
    private static final String WALL = "minecraft:cobblestone_wall[up=true,north=none,east=none,south=none,west=none,waterlogged=false]";

    /**
     * Opening lines for a test centred on x, in survival so used items run out: with x 40 it fills
     * stone from 36 0 -4 to 46 0 6, stands at 40.5 1 4.5 and aims at 40.5 1 0.
     */
    private static String start(int x) {
        return "mode survival\nfill " + (x - 4) + " 0 -4 " + (x + 6) + " 0 6 stone\nstand " + x + ".5 1 4.5\naim " + x + ".5 1 0";
    }

    @Test
    void pairingBarriersAndABarrierWithABlockInFrontShareASplitCluster() {
        // Five uses along z 0: a fence onto a fence, bars onto a wall, a pot onto a fence, a fence
        // onto a gate, then a pot onto the same gate.
        String said = new TestSession().run((start(40) + "\nset 40 1 0 oak_fence\ngive oak_fence 2\nuse 40 0 0 up 40.5 1 0.5\nshow 40 1 0"
                + "\nset 42 1 0 cobblestone_wall\ngive iron_bars\nuse 42 0 0 up 42.5 1 0.5\nshow 42 1 0"
                + "\nset 44 1 0 oak_fence\ngive flower_pot\nuse 44 0 0 up 44.5 1 0.5\nshow 44 1 0"
                + "\nset 38 1 0 oak_fence_gate[facing=north]\ngive oak_fence\nuse 38 0 0 up 38.5 1 0.5"
                + "\ngive flower_pot\nuse 38 0 0 up 38.5 1 0.5\nshow 38 1 0").split("\n"));
        // The two fence posts sit at x 6 to 10, one at z 2 to 6 and one at z 10 to 14. The fence
        // use at the gate fails and leaves one fence in hand, while the pot joins the gate in cell
        // 1.
        has(said, "layout 2 (pair along z)\ncell 0 " + FENCE + "\ncell 1 " + FENCE + "\nclient in step\nshape 6 0 2 10 16 6, 6 0 10 10 16 14\n",
                "cell 0 " + WALL + "\ncell 1 minecraft:iron_bars[",
                "cell 0 " + FENCE + "\ncell 1 minecraft:flower_pot\n", "result fail\nholding 1 minecraft:oak_fence\n",
                "cell 0 minecraft:oak_fence_gate[facing=north,open=false,powered=false,in_wall=false]\ncell 1 minecraft:flower_pot");
    }

    @Test
    void aBarrierContinuesTheLineStraightOnAndRoundTheCornerCarryingPlainOnesAndALoneOneSettles() {
        // Fences at 60, 61, 63 and 64 get new fences used in at 60, 62 and 60 0 -1. Then a lone
        // pair at 58 1 3 is broken by aiming from the south.
        String said = new TestSession().run((start(60) + "\nset 61 1 0 oak_fence\nset 60 1 0 oak_fence\nfill 63 1 0 64 1 0 oak_fence"
                + "\ngive oak_fence 4\nuse 60 0 0 up 60.5 1 0.5\nuse 62 0 0 up 62.5 1 0.5\nshow 64 1 0\nuse 60 0 -1 up 60.5 1 -0.5\nshow 60 1 -1"
                + "\nset 58 1 3 oak_fence\nuse 58 0 3 up 58.5 1 3.5\nstand 58.5 1 5.5\naim 58.5 1.5 3.75\nbreak\nshow 58 1 3").split("\n"));
        // After the break at 58 1 3, what remains is expected to be a plain fence block with no
        // arms, not a cluster.
        has(said, "layout 2 (pair along z)\ncell 0 " + FENCE.replace("west=false", "west=true") + "\nclient in step\n",
                "layout 1 (pair along x)\ncell 1 " + FENCE.replace("south=false", "south=true") + "\nclient in step\n",
                "breaking 58 1 3\nblock " + FENCE + "\nclient in step\n");
    }

    @Test
    void membersJoinAsTheyPairWithPostsAtTheirStanceAndArmsJogged() {
        // At 80 and 81 a fence pairs with a pot and a pot with a fence, and a wall is set at 82;
        // two ticks pass before the three are shown. At 84 and 85 along z 2 the same pairing is
        // done with walls.
        String said = new TestSession().run((start(80) + "\nset 80 1 0 oak_fence\ngive flower_pot\nuse 80 0 0 up 80.5 1 0.5"
                + "\nset 81 1 0 flower_pot\ngive oak_fence\nuse 81 0 0 up 81.5 1 0.5\nset 82 1 0 cobblestone_wall\ntick 2"
                + "\nshow 80 1 0\nshow 81 1 0\nshow 82 1 0\nset 84 1 2 cobblestone_wall\ngive flower_pot\nuse 84 0 2 up 84.5 1 2.5"
                + "\nset 85 1 2 flower_pot\ngive cobblestone_wall\nuse 85 0 2 up 85.5 1 2.5\nshape 84 1 2").split("\n"));
        // the fences meet halfway between their halves: each arm jogs onto the centre line
        has(said, "cell 0 " + FENCE.replace("east=false", "east=true")
                        + "\ncell 1 minecraft:flower_pot\nclient in step\nshape 6 0 2 10 16 6, 10 0 3 13 16 5, 11 0 5 13 16 7, 11 0 7 16 16 9, 5 0 9 11 6 15\n",
                "cell 1 " + FENCE.replace("west=false", "west=true")
                        + "\nclient in step\nshape 5 0 1 11 6 7, 6 0 10 10 16 14, 3 0 11 6 16 13, 3 0 9 5 16 11, 0 0 7 5 16 9\n",
                "block " + WALL + "\n",
                // a wall's runs are wider than the jog: they meet with no sideways piece
                "outline 4 0 0 12 16 8, 12 0 1 15 14 7, 15 0 5 16 14 11, 5 0 9 11 6 15\n");
    }

    @Test
    void aPlainFenceWallOrBarsBesideAClusterConnectsToItsPartnerMember() {
        // A fence-and-pot cluster at 100 gets plain fences east at 101 and south at 100 1 1. A
        // wall-and-pot cluster at 104 gets plain bars east at 105. A fence added north of 101 then
        // makes 101 update again.
        String said = new TestSession().run((start(100) + "\nset 100 1 0 oak_fence\ngive flower_pot 2\nuse 100 0 0 up 100.5 1 0.5"
                + "\nset 101 1 0 oak_fence\nset 100 1 1 oak_fence\nset 104 1 0 cobblestone_wall\nuse 104 0 0 up 104.5 1 0.5"
                + "\nset 105 1 0 iron_bars\ntick 2\nshow 101 1 0\nshow 100 1 1\nshow 105 1 0\nset 101 1 -1 oak_fence\nshow 101 1 0").split("\n"));
        // the fence behind the pot sees no member; one meeting the member side-on drops its arm
        has(said, "block " + FENCE.replace("west=false", "west=true") + "\nclient in step\nblock " + FENCE + "\n",
                "block minecraft:iron_bars[north=false,east=false,south=false,west=true,waterlogged=false]\n",
                "block " + FENCE.replace("north=false", "north=true") + "\n");
    }
}
