/*
 * Checks data generation two ways. A fresh game start in datagen mode must exit with 0 and write
 * exactly the committed files under src/main/generated. A normal session must also read the
 * generated block tag and orthostat name. files maps each regular file's relative path to its
 * text, so both names and contents are compared.
 */
package com.melvoria.relativeblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DataGenerationTest {

    @Test
    void aFreshDatagenRunWritesTheCommittedFiles() throws Exception {
        Path output = Files.createTempDirectory("datagen");
        // The game directory and the output directory are both new temporary folders, so no files
        // from an earlier run can be present.
        TestSession.Start start = TestSession.startFresh("", "", "-Dfabric.gameDir=" + Files.createTempDirectory("datagen-game"),
                "-Dfabric-api.datagen", "-Dfabric-api.datagen.output-dir=" + output);
        assertEquals(0, start.exitCode(), start.said());
        Map<Path, String> written = files(output);
        assertTrue(written.containsKey(Path.of("data/relativeblocks/tags/block/relative_placement_paired.json")), start.said());
        // TreeMap equality ignores walk order; a file written but not committed, or committed but
        // not written, fails the test.
        assertEquals(files(Path.of("../src/main/generated")), written);
    }

    @Test
    void theSessionReadsTheGeneratedTagsAndNames() {
        String shown = new TestSession().run("tagged relativeblocks:relative_placement_paired",
                "name relativeblocks:vertical_slab/minecraft/oak_slab");
        assertTrue(shown.contains("minecraft:torch\n"), shown);
        assertTrue(shown.contains("Oak Orthostat\n"), shown);
    }

    private static Map<Path, String> files(Path folder) throws IOException {
        Map<Path, String> texts = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(folder)) {
            // The cast turns the filtered stream into an Iterable for a for loop, so the
            // IOException from readString can propagate, which a forEach lambda could not throw.
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator)
                texts.put(folder.relativize(file), Files.readString(file));
        }
        return texts;
    }
}
