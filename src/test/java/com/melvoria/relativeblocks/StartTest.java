/*
 * Checks start-up in two ways. In process, the session must register the cluster block and its
 * block entity type and one orthostat per SlabBlock in the block registry. It must also write a
 * config file with an empty never_share list, print twelve mixin lines and give every state of
 * every relativeblocks block a real model. A separate JVM started with the broken mod ahead of the
 * class path must exit nonzero with the mixin failure message.
 */
package com.melvoria.relativeblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startRegistersTheClusterAndAnOrthostatPerSlabGivesEachAModelAndAppliesEveryMixin() throws Exception {
        TestSession game = new TestSession();
        String registered = game.run("registered");
        assertTrue(registered.contains("block relativeblocks:block_cluster\n"), registered);
        assertTrue(registered.contains("block_entity_type relativeblocks:block_cluster\n"), registered);
        // Counting slabs lets the test fail if no SlabBlock exists at all, which would otherwise
        // let the loop pass without checking anything.
        int slabs = 0;
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            if (!(BuiltInRegistries.BLOCK.getValue(id) instanceof SlabBlock)) continue;
            slabs++;
            assertTrue(registered.contains("block relativeblocks:vertical_slab/" + id.getNamespace() + "/" + id.getPath() + "\n"), id + "\n" + registered);
        }
        assertTrue(slabs > 0);
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("relativeblocks.json")).contains("\"never_share\": []"));
        // Exactly twelve lines are expected, so adding or removing a mixin means changing this
        // number.
        assertEquals(12, game.run("mixins").lines().count());
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            // Only blocks in the relativeblocks namespace are checked. Each of their possible
            // states must map to a model other than the shared MISSING placeholder, which is
            // compared by reference.
            if (!id.getNamespace().equals("relativeblocks")) continue;
            for (BlockState state : BuiltInRegistries.BLOCK.getValue(id).getStateDefinition().getPossibleStates())
                assertTrue(models.get(state) != BlockStateModelSet.MISSING, state.toString());
        }
    }

    @Test
    void aMixinWhoseTargetIsMissingStopsTheStart() throws Exception {
        // The path is relative to the working directory, one level below the project root. The
        // temporary game directory keeps this failing start away from the shared config.
        TestSession.Start start = TestSession.startFresh("", Path.of("../src/test/broken-mod").toAbsolutePath().toString(),
                "-Dfabric.gameDir=" + Files.createTempDirectory("broken-start"));
        assertNotEquals(0, start.exitCode(), start.said());
        assertTrue(start.said().contains("Mixins could not be applied"), start.said());
    }
}
