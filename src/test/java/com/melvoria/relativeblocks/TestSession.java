package com.melvoria.relativeblocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.impl.launch.Knot;
import net.minecraft.client.main.Main;

/** The example session under the stand-in launcher, as the start command runs it, driven by command lines. */
public final class TestSession {
    public final Main session;

    public TestSession() {
        try {
            Knot.boot("main", "client");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        session = new Main();
    }

    /** Runs the lines as the session reads them and returns what it printed. */
    public String run(String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        for (String line : lines)
            session.run(line, out);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Fails unless what the session said holds every part. */
    public static void has(String said, String... parts) {
        for (String part : parts)
            assertTrue(said.contains(part), part + "\n--- in ---\n" + said);
    }

    /** What a fresh start said, and its exit code. */
    public record Start(int exitCode, String said) {}

    /**
     * Starts the game afresh in its own process, as the start command does, with the given input, the class path
     * before the test's own (or "") and the given java options.
     */
    public static Start startFresh(String input, String classPathBefore, String... options) throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(List.of("java", "-javaagent:" + System.getProperty("stubs.jar")));
        command.addAll(List.of(options));
        String before = classPathBefore.isEmpty() ? "" : classPathBefore + File.pathSeparator;
        command.addAll(List.of("-cp", before + classPath, "net.fabricmc.loader.impl.launch.Knot"));
        Process start = new ProcessBuilder(command).redirectErrorStream(true).start();
        start.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        start.getOutputStream().close();
        String said = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        return new Start(start.exitValue(), said);
    }
}
