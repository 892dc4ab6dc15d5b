/*
 * Plays forming, adding, continuing and breaking clusters as scripted sessions, then checks the
 * printed cells, layouts, use results, held counts and drops. Each test runs its whole script in
 * one call on a fresh TestSession and passes the output, with its expected fragments, to has.
 * TORCHES is the block line a cluster holding torches prints.
 */
package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;

import org.junit.jupiter.api.Test;

/** The cluster jobs as a player does them in the example session. */
class ClusterTest {
    private static final String TORCHES = "block relativeblocks:block_cluster[light_level=14,filled=false]\n";

    @Test
    void formingPutsTwoShareableBlocksIntoOneSpaceUnlessOneNeverSharesOrTheClickIsASpectators() {
        TestSession game = new TestSession();
        // Five attempts: torch onto torch, and two levers on the south face of the stone wall at z
        // -3. Then pot onto pot, a torch onto a pressure plate, which stays a plate, and a
        // spectator's torch use, which leaves the torch alone.
        String said = game.run("fill -4 0 -4 4 0 4 stone", "fill -4 1 -3 4 2 -3 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 torch", "give torch 8", "use 0 0 0 up 0.1 1 0.1", "show 0 1 0",
                "give lever 2", "use 2 1 -3 south 2.5 1.5 -2", "use 2 1 -3 south 2.1 1.5 -2", "show 2 1 -2",
                "set -2 1 0 flower_pot", "give flower_pot", "use -2 0 0 up -1.9 1 0.9", "show -2 1 0",
                "set 3 1 0 stone_pressure_plate", "give torch", "use 3 0 0 up 3.1 1 0.1", "show 3 1 0",
                "set 0 1 2 torch", "mode spectator", "use 0 0 2 up 0.1 1 2.1", "show 0 1 2");
        // The wall levers pair along x as wall-mounted members, while the pots take cells 1 and 2
        // of a grid instead of a pair.
        has(said, TORCHES + "layout 1 (pair along x)\ncell 0 minecraft:torch\ncell 1 minecraft:torch\nclient in step\n",
                "layout 1 (pair along x)\ncell 0 minecraft:lever[face=wall,facing=south,powered=false]\n"
                        + "cell 1 minecraft:lever[face=wall,facing=south,powered=false]\n",
                "layout 0 (2x2 grid)\ncell 1 minecraft:flower_pot\ncell 2 minecraft:flower_pot\n",
                "block minecraft:stone_pressure_plate\nclient in step\n", "block minecraft:torch\nclient in step\n");
    }

    @Test
    void addingFillsTheNextCellOpensAPairIntoAGridAndStopsWhenFull() {
        TestSession game = new TestSession();
        // A third torch at 0.9 0.9 is refused, leaving 7 in hand. The buttons go from a pair to a
        // grid of three, take a fourth and refuse a fifth. On a fence top, a second button is
        // added but the third is refused.
        String said = game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 torch", "give torch 8", "use 0 0 0 up 0.1 1 0.1", "use 0 0 0 up 0.9 1 0.9", "show 0 1 0",
                "set 2 1 0 stone_button[face=floor]", "give stone_button 8", "use 2 0 0 up 2.1 1 0.1", "show 2 1 0",
                "use 2 0 0 up 2.9 1 0.9", "show 2 1 0", "use 2 0 0 up 2.1 1 0.9", "use 2 0 0 up 2.9 1 0.1",
                "set -2 1 -2 oak_fence", "give oak_fence", "use -2 0 -2 up -1.5 1 -1.5", "set -2 2 -2 stone_button[face=floor]",
                "give stone_button 2", "use -2 1 -2 up -1.9 2 -1.9", "use -2 1 -2 up -1.1 2 -1.1", "show -2 2 -2");
        // Held counts trace the uses: 8 buttons less three placed gives 5, and the refused use
        // keeps 5.
        has(said, "result fail\nholding 7 minecraft:torch\n" + TORCHES + "layout 1 (pair along x)\ncell 0 minecraft:torch\n"
                        + "cell 1 minecraft:torch\nclient in step\n",
                "layout 1 (pair along x)\ncell 0 minecraft:stone_button[face=floor,facing=north,powered=false]\n"
                        + "cell 1 minecraft:stone_button[face=floor,facing=north,powered=false]\nclient in step\n",
                "layout 0 (2x2 grid)\ncell 1 minecraft:stone_button[face=floor,facing=north,powered=false]\n"
                        + "cell 2 minecraft:stone_button[face=floor,facing=north,powered=false]\n"
                        + "cell 3 minecraft:stone_button[face=floor,facing=north,powered=false]\nclient in step\n",
                "result success\nholding 5 minecraft:stone_button\nresult fail\nholding 5 minecraft:stone_button\n",
                "result fail\nholding 1 minecraft:stone_button\nblock relativeblocks:block_cluster[light_level=0,filled=false]\n"
                        + "layout 1 (pair along x)\ncell 0 minecraft:stone_button[face=floor,facing=north,powered=false]\n"
                        + "cell 1 minecraft:stone_button[face=floor,facing=north,powered=false]\nclient in step\n");
    }

    @Test
    void continuingAndColumnsKeepAMembersCellUpAndBeside() {
        TestSession game = new TestSession();
        // A torch is used on the north face of a torch pair, at x 0.25, and lands in cell 0 of a
        // new pair at 0 1 -1. A torch standing on a pot follows the pot into grid cell 2, and
        // another torch clicked onto the pot joins it in cell 1.
        String said = game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 torch", "give torch 8", "use 0 0 0 up 0.1 1 0.1", "use 0 1 0 north 0.25 1.3 0.375", "show 0 1 -1",
                "set -3 1 0 flower_pot", "set -3 2 0 torch", "give flower_pot", "use -3 0 0 up -2.1 1 0.1", "show -3 2 0",
                "give torch", "use -3 1 0 up -2.25 1.375 0.25", "show -3 2 0");
        has(said, "layout 1 (pair along x)\ncell 0 minecraft:torch\nclient in step\n",
                "layout 0 (2x2 grid)\ncell 2 minecraft:torch\nclient in step\n",
                "layout 0 (2x2 grid)\ncell 1 minecraft:torch\ncell 2 minecraft:torch\nclient in step\n");
    }

    @Test
    void breakingTakesOffTheMemberUnderTheCrosshairAndWhatStoodOnIt() {
        TestSession game = new TestSession();
        // Breaking the lever leaves the torch as a plain block. Breaking a pot from the south
        // takes the torch that stood on it as well. In creative, the remaining pot goes with no
        // drops.
        String said = game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 torch", "give lever", "use 0 0 0 up 0.9 1 0.1", "aim 0.75 1.1 0.5", "break", "show 0 1 0", "drops",
                "set -3 1 0 flower_pot", "set -3 2 0 torch", "give flower_pot", "use -3 0 0 up -2.1 1 0.1",
                "stand -2.5 1 2.5", "aim -2.75 1.2 0.75", "break", "show -3 2 0", "drops",
                "mode creative", "aim -2.25 1.2 0.25", "break", "show -3 1 0", "drops");
        // The first fragment expects a single lever drop at the cluster's position, once the
        // cluster has fallen back to its torch.
        has(said, "destroy progress 0.06666667\nbreaking 0 1 0\nblock minecraft:torch\nclient in step\n"
                        + "dropped 1 minecraft:lever at 0 1 0\n",
                "block minecraft:air\nclient in step\ndropped 1 minecraft:flower_pot at -3 1 0\ndropped 1 minecraft:torch at -3 2 0\n",
                "breaking -3 1 0\nblock minecraft:air\nclient in step\nno drops\n");
    }
}
