package com.melvoria.relativeblocks;

import static com.melvoria.relativeblocks.TestSession.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What the client draws: clusters member by member, orthostats as halves of their double slabs, orthostat items. */
class ClientModelsTest {

    @Test
    void aClusterIsDrawnMemberByMemberAtItsCellsAndABarrierMemberFromItsPieces() {
        TestSession game = new TestSession();
        game.run("fill -4 0 -4 4 0 4 stone", "stand 0.5 1 3.5", "aim 0.5 1 0",
                "set 0 1 0 torch", "give lever", "use 0 0 0 up 0.9 1 0.1",
                "set -2 1 0 oak_fence", "set -1 1 0 stone", "give oak_fence", "use -2 0 0 up -1.1 1 0.5");
        // the torch in cell 0 moved a quarter west, lit by its own light; the lever in cell 1 a quarter east
        has(game.run("draw 0 1 0"), "particle minecraft:block/torch\n",
                "quad up minecraft:block/torch cull none tint -1\n  corner 0.125 0.625 0.375 uv 0.375 0.375 colour ffffffff light 14 15\n",
                "quad up minecraft:block/lever cull none tint -1\n  corner 0.5625 0.375 0.25 uv 0.3125 0.25 colour ffffffff light 0 15\n",
                "quads 12\n");
        // each fence post in its cell, and its east arm laid on the post's line, painted at its run
        has(game.run("draw -2 1 0"),
                "quad up minecraft:block/oak_fence cull none tint -1\n  corner 0.375 1.0 0.125 uv 0.375 0.375 colour ffffffff light 0 15\n",
                "quad up minecraft:block/oak_fence cull none tint -1\n  corner 0.5 1.0 0.1875 uv 0.5 0.4375 colour ffffffff light 0 15\n"
                        + "  corner 0.5 1.0 0.3125 uv 0.5 0.5625 colour ffffffff light 0 15\n"
                        + "  corner 1.0 1.0 0.3125 uv 1.0 0.5625 colour ffffffff light 0 15\n",
                "  corner 1.0 1.0 0.6875 uv 1.0 0.4375 colour ffffffff light 0 15\n", "quads 24\n");
    }

    @Test
    void anEmptyClusterShowsItsOwnModelsParticleAndABlockWithoutDefinitionTheMissingModel() {
        TestSession game = new TestSession();
        has(game.run("set 0 1 0 relativeblocks:block_cluster", "draw 0 1 0"), "particle minecraft:block/stone\n", "quads 0\n");
        game.run("newslab examplemod:ash_slab");
        has(game.run("set 1 1 0 examplemod:ash_slab", "draw 1 1 0"), "particle minecraft:missingno\n", "quad up minecraft:missingno cull up");
        // its orthostat is still cut from the (missing) double slab: the north face pulled in, no longer culled
        has(game.run("set 2 1 0 relativeblocks:vertical_slab/examplemod/ash_slab[facing=south]", "draw 2 1 0"),
                "quad north minecraft:missingno cull none");
    }

    @Test
    void anOrthostatIsDrawnAsTheHalfOfItsDoubleSlabItFaces() {
        String drawn = new TestSession().run("set 2 1 2 relativeblocks:vertical_slab/minecraft/oak_slab[facing=south]", "draw 2 1 2");
        // the north face is pulled in to the middle and no longer culled; side textures are cut with the face
        has(drawn, "particle minecraft:block/oak_slab\n", "quads 6\n",
                "quad north minecraft:block/oak_slab cull none tint -1\n  corner 0.0 0.0 0.5 uv 0.0 1.0",
                "quad west minecraft:block/oak_slab cull west tint -1\n  corner 0.0 0.0 0.5 uv 0.5 1.0");
        drawn.lines().filter(line -> line.startsWith("  corner")).forEach(line ->
                assertTrue(Float.parseFloat(line.split(" ")[5]) >= 0.5F, line));
    }

    @Test
    void anOrthostatItemIsDrawnAsTheEastHalfWithTheBlockModelsTransforms() {
        String drawn = new TestSession().run("item relativeblocks:vertical_slab/minecraft/oak_slab");
        assertTrue(drawn.contains("layer transforms minecraft:block/block\n"), drawn);
        assertTrue(drawn.contains("quads 6\n"), drawn);
        // every corner lies in the east half, x 0.5 to 1
        drawn.lines().filter(line -> line.startsWith("  corner")).forEach(line ->
                assertTrue(Float.parseFloat(line.split(" ")[3]) >= 0.5F, line));
        assertTrue(drawn.contains("quad west minecraft:block/oak_slab"), drawn);
    }
}
