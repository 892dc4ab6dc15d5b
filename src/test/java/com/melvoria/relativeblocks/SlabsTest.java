/*
 * Runs each slab scenario by feeding command lines to a fresh TestSession and checking that the
 * printed text contains every expected fragment. TestSession.has only looks for substrings, so
 * extra output and the order of the fragments do not matter. Orthostat facing and waterlogging,
 * drops per tool, tab order, slab-pair cluster cells and the column crafting recipes are all read
 * back from that output.
 */
package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;

import org.junit.jupiter.api.Test;

/** The slab jobs as a player does them in the example session: orthostats, mixed slab pairs, orthostat recipes. */
class SlabsTest {
    /**
     * Orthostat ids take the form vertical_slab/<namespace>/<path> of their source slab, and the
     * newslab check expects the same form for a slab of another namespace.
     */
    private static final String OAK = "relativeblocks:vertical_slab/minecraft/oak_slab";
    private static final String STONE = "relativeblocks:vertical_slab/minecraft/stone_slab";

    @Test
    void orthostatsAreMadePerSlabPlaceDoubleAndDropAsTheirSlabAndStandInTheTab() {
        // The first orthostat is placed against the south face of the planks, so it faces north.
        // Rotating north by clockwise_90 gives east, and the front_back mirror then flips east to
        // west, which is the second expected state. The orthostat placed into water comes out
        // waterlogged. The use on its open north half is expected to merge it into a double oak
        // slab.
        String said = new TestSession().run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 oak_planks", "give " + OAK + " 4", "use 0 1 0 south 0.5 1.5 1", "show 0 1 1",
                "turn 0 1 1 clockwise_90", "turn 0 1 1 front_back", "show 0 1 1",
                "set 2 1 0 water", "use 2 0 0 up 2.5 1 0.8", "show 2 1 0", "use 2 1 0 north 2.5 1.5 0.5", "show 2 1 0",
                "name " + OAK, "aim 0.25 1.5 1.5", "break", "drops",
                "give " + STONE, "use 0 0 1 up 0.5 1 1.2", "break", "drops",
                "give " + STONE, "use 0 0 1 up 0.5 1 1.2", "give wooden_pickaxe", "break", "drops",
                "tab minecraft:building_blocks", "newslab examplemod:maple_slab", "registered");
        // The three breaks run in order. The oak orthostat drops itself by hand, the stone one
        // drops nothing by hand, and the stone one drops itself once a wooden pickaxe is held. In
        // the tab, each orthostat must appear directly after its own slab.
        has(said, "block " + OAK + "[facing=north,waterlogged=false]\n", "block " + OAK + "[facing=west,waterlogged=false]\n",
                "block " + OAK + "[facing=south,waterlogged=true]\n", "block minecraft:oak_slab[type=double,waterlogged=false]\n",
                "Oak Orthostat\n", "dropped 1 " + OAK + " at 0 1 1\n", "breaking 0 1 1\nno drops\n",
                "dropped 1 " + STONE + " at 0 1 1\n",
                "minecraft:oak_slab\n" + OAK + "\nminecraft:oak_fence\n", "minecraft:stone_slab\n" + STONE + "\n",
                "block relativeblocks:vertical_slab/examplemod/maple_slab\n");
    }

    @Test
    void aSlabOrOrthostatOfAnotherKindInTheOpenHalfMakesASlabPairCluster() {
        // Mixed kinds must form a slab pair cluster, while oak on oak must become a vanilla double
        // slab. The second case places into 2 1 0 from the top of the block below it, so the oak
        // slab fills the open bottom half beneath the top stone slab.
        String said = new TestSession().run("fill -6 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "give oak_slab 8",
                "set 0 1 0 stone_slab", "use 0 1 0 up 0.5 1.5 0.5", "show 0 1 0",
                "set 2 1 0 stone_slab[type=top]", "use 2 0 0 up 2.5 1 0.5", "show 2 1 0",
                "set -2 1 0 oak_slab", "use -2 1 0 up -1.5 1.5 0.5", "show -2 1 0",
                "set -4 1 0 " + OAK + "[facing=south]", "give " + STONE, "use -4 1 0 north -3.5 1.5 0.5", "show -4 1 0");
        // In each expected pair the bottom slab sits in cell 0 and the top slab in cell 1. For
        // orthostats, the north-facing stone placed into the south-facing oak lands in cell 0.
        has(said, "layout 5 (slab pair)\ncell 0 minecraft:stone_slab[type=bottom,waterlogged=false]\n"
                        + "cell 1 minecraft:oak_slab[type=top,waterlogged=false]\nclient in step\n",
                "layout 5 (slab pair)\ncell 0 minecraft:oak_slab[type=bottom,waterlogged=false]\n"
                        + "cell 1 minecraft:stone_slab[type=top,waterlogged=false]\nclient in step\n",
                "block minecraft:oak_slab[type=double,waterlogged=false]\nclient in step\n",
                "block relativeblocks:block_cluster[light_level=0,filled=true]\nlayout 5 (slab pair)\ncell 0 " + STONE
                        + "[facing=north,waterlogged=false]\ncell 1 " + OAK + "[facing=south,waterlogged=false]\n");
    }

    @Test
    void aColumnOfThreeOfASlabsBlockMakesSixOfItsOrthostat() {
        // Each craft grid is nine cells in three rows of three, with - for empty. A vertical line
        // of stone or planks yields six orthostats. A horizontal row of stone still yields the
        // vanilla stone slab.
        String said = new TestSession().run("craft stone - - stone - - stone - -", "craft - oak_planks - - oak_planks - - oak_planks -",
                "craft - - - stone stone stone - - -");
        // Each craft is checked for both the recipe it matched and the count and item it produced.
        has(said, "recipe " + STONE + "\ncrafted 6 " + STONE + "\n", "recipe " + OAK + "\ncrafted 6 " + OAK + "\n",
                "recipe minecraft:stone_slab\ncrafted 6 minecraft:stone_slab\n");
    }
}
