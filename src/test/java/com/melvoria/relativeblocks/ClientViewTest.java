/*
 * Runs client scenarios against a torch-and-lever cluster: outlines, crack overlay, break sound,
 * held server replies, redraws, torch particles and pick block. Most tests go through run, which
 * plays TORCH_AND_LEVER in a fresh session and then returns what the second run call reports. The
 * expected fragments are therefore matched only against the lines each test adds.
 */
package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;

import org.junit.jupiter.api.Test;

/** What the client shows, plays and does around a cluster of a torch (west) and a lever (east) at 0 1 0. */
class ClientViewTest {
    /**
     * The last use clicks the floor block under the torch near its north-east corner, at 0.9 1
     * 0.1, to add the lever to the torch's space.
     */
    private static final String[] TORCH_AND_LEVER = {"fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
        "set 0 1 0 torch", "give lever", "use 0 0 0 up 0.9 1 0.1"};
    /**
     * x 0.75 lies in the east half of block 0; the lever outline the tests expect, x 9 to 15
     * sixteenths, is in that half too.
     */
    private static final String AIM_LEVER = "aim 0.75 1.1 0.5";

    private static String run(String... lines) {
        TestSession game = new TestSession();
        game.run(TORCH_AND_LEVER);
        return game.run(lines);
    }

    @Test
    void theOutlineIsTheMemberUnderTheCrosshairsAndOtherBlocksKeepTheirs() {
        // The second aim, at 2.5 0.9 0.5, falls on plain stone at 2 0 0, which is expected to keep
        // the default full-cube outline.
        has(run(AIM_LEVER, "outline", "aim 2.5 0.9 0.5", "outline"),
                "outline 9 0 4 15 6 12 at 0 1 0 colour 66000000 lines\noutline drawn by a listener\n",
                "default outline\noutline 0 0 0 16 16 16 at 2 0 0 colour 66000000 lines\n");
    }

    @Test
    void theCrackOverlayCoversOnlyTheMemberBeingBroken() {
        has(run(AIM_LEVER, "mine 3", "overlay"), "crack stage 2\noverlay on 0 1 0 stage 2\noverlay quads 6 covering 9 0 4 15 6 12\n");
    }

    @Test
    void breakingPlaysTheTargetedMembersSound() {
        // the lever's stone, not the cluster's own grass
        has(run(AIM_LEVER, "mine"), "hitting 0 1 0\nsound minecraft:block.stone.break at 0 1 0\n");
    }

    @Test
    void theClientLeavesTheClusterStandingUntilTheServerRepliesWithoutTheMember() {
        // With hold on, the client breaks the lever while the server still reports the cluster;
        // after hold off, the reply with the torch arrives and both sides agree.
        has(run(AIM_LEVER, "hold on", "mine 20", "show 0 1 0", "hold off", "show 0 1 0"),
                "broken on the client, which shows Block{relativeblocks:block_cluster}\nblock minecraft:torch\n"
                        + "client differs: block relativeblocks:block_cluster",
                "client gets block 0 1 0 Block{minecraft:torch}\n", "block minecraft:torch\nclient in step\n");
    }

    @Test
    void aNewClusterIsNotRedrawnEmptyTheReplacedBlockStandsInUntilItsMembersArrive() {
        // Built by hand instead of through run, because the lever has to go in while replies are
        // held back.
        TestSession game = new TestSession();
        game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0", "set 0 1 0 torch", "give lever", "redraws");
        // With only part of the replies delivered, the client has the cluster block but no redraw,
        // and it draws the torch's 6 quads. After the block entity data arrives, it redraws with
        // 12.
        has(game.run("hold on", "use 0 0 0 up 0.9 1 0.1", "deliver 2", "redraws", "draw 0 1 0", "deliver", "redraws", "draw 0 1 0"),
                "client gets block 0 1 0 Block{relativeblocks:block_cluster}\nno redraws\n",
                "particle minecraft:block/torch\n", "quads 6\nclient gets block entity data 0 1 0\nredraw 0 1 0\n", "quads 12\n");
    }

    @Test
    void eachTorchsFlameAndSmokeRiseFromItsOwnCell() {
        TestSession game = new TestSession();
        // Two torches in one space: each flame and smoke pair starts at x 0.25 or 0.75, the middle
        // of its half, at the same height.
        has(game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0", "set 0 1 0 torch", "give torch",
                "use 0 0 0 up 0.9 1 0.1", "animate 0 1 0"),
                "particle minecraft:smoke at 0.25 1.7 0.5\nparticle minecraft:flame at 0.25 1.7 0.5\n"
                        + "particle minecraft:smoke at 0.75 1.7 0.5\nparticle minecraft:flame at 0.75 1.7 0.5\n");
    }

    @Test
    void pickBlockGivesTheMemberUnderTheCrosshair() {
        // The last aim hits stone at 2 0 0, where pick block is expected to give the stone as
        // usual.
        has(run("aim 0.25 1.2 0.5", "pick", AIM_LEVER, "pick", "aim 2.5 0.9 0.5", "pick"),
                "picked 1 minecraft:torch\n", "picked 1 minecraft:lever\n", "picked 1 minecraft:stone\n");
    }
}
