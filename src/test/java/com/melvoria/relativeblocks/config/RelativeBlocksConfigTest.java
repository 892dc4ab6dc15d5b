/*
 * Tests how relativeblocks.json is read. The never_share list takes effect on reload. Entries
 * match by id, by namespace pattern or by tag, and bad entries are skipped. The no_orthostats list
 * is applied at the next start in a separate process. The tests write the shared config file
 * directly, and an AfterEach hook removes it and reloads after every test.
 */
package com.melvoria.relativeblocks.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.melvoria.relativeblocks.TestSession;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RelativeBlocksConfigTest {
    /**
     * This is the same config file the in-process session reads and StartTest checks.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("relativeblocks.json");

    private static void write(String json) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
    }

    /**
     * Deleting the file and reloading lets the next test start without this test's lists.
     */
    @AfterEach
    void backToTheTemplate() throws Exception {
        Files.deleteIfExists(FILE);
        RelativeBlocksConfig.load();
    }

    @Test
    void neverShareKeepsABlockOutOfClustersFromTheNextReload() throws Exception {
        TestSession game = new TestSession();
        // The script resets the floor and the single torch and hands over a new torch, so it can
        // be run again after the reload.
        String[] twoTorches = {"fill -2 0 -2 2 0 2 stone", "set 0 1 0 torch", "give torch", "stand 0.5 1 2.5",
                "use 0 0 0 up 0.1 1 0.1", "show 0 1 0"};
        write("{\"never_share\": [\"torch\"]}");
        // Writing the file has no effect on the session until the reload command runs.
        assertTrue(game.run("reload").contains("reloaded"));
        // With torch in never_share, the use fails, the player still holds the torch and the block
        // stays a plain torch.
        assertTrue(game.run(twoTorches).contains("result fail\nholding 1 minecraft:torch\nblock minecraft:torch\n"));
        write("{\"never_share\": []}");
        game.run("reload");
        String said = game.run(twoTorches);
        assertTrue(said.contains("cell 1 minecraft:torch"), said);
    }

    @Test
    void entriesMatchByIdPatternAndTagAndBadOnesAreSkipped() throws Exception {
        // The number, the empty string, the bad id and the nested array are skipped, so torch
        // stays shareable. A bare path such as lever matches its minecraft block. The
        // no_orthostats value is a string rather than a list, so oak_slab is not excluded.
        write("{\"never_share\": [5, \"\", \"Bad Id!\", \"lever\", \"*:*_fence\", \"#minecraft:buttons\", [\"torch\"]],"
                + " \"no_orthostats\": \"minecraft:oak_slab\"}");
        RelativeBlocksConfig.load();
        assertTrue(RelativeBlocksConfig.neverShares(Blocks.LEVER.defaultBlockState()));
        assertTrue(RelativeBlocksConfig.neverShares(Blocks.OAK_FENCE.defaultBlockState()));
        assertTrue(RelativeBlocksConfig.neverShares(Blocks.STONE_BUTTON.defaultBlockState()));
        assertFalse(RelativeBlocksConfig.neverShares(Blocks.TORCH.defaultBlockState()));
        assertFalse(RelativeBlocksConfig.noOrthostat(BuiltInRegistries.BLOCK.getKey(Blocks.OAK_SLAB)));

        // The closing brace is missing, so the load fails and the previous lists remain.
        write("{\"never_share\": [\"lever\"], \"no_orthostats\": [\"somemod:*\", \"#minecraft:slabs\"]");
        RelativeBlocksConfig.load();
        assertTrue(RelativeBlocksConfig.neverShares(Blocks.OAK_FENCE.defaultBlockState()), "an unreadable file keeps the lists");
    }

    @Test
    void noOrthostatsKeepsASlabsOrthostatOutAtTheNextStart() throws Exception {
        Path gameDir = Files.createTempDirectory("no-orthostats");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/relativeblocks.json"), "{\"no_orthostats\": [\"oak_slab\", \"#minecraft:slabs\"]}");
        // A fresh JVM with its own game directory is needed because no_orthostats only applies at
        // start.
        TestSession.Start start = TestSession.startFresh("registered\n", "", "-Dfabric.gameDir=" + gameDir);
        String said = start.said();
        assertEquals(0, start.exitCode(), said);
        assertFalse(said.contains("vertical_slab/minecraft/oak_slab"), said);
        assertTrue(said.contains("block relativeblocks:vertical_slab/minecraft/stone_slab"), said);
        // The tag entry is rejected with a message, yet the start exits 0 and the stone slab still
        // gets its orthostat.
        assertTrue(said.contains("cannot use tags"), said);
    }
}
