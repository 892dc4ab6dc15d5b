package com.melvoria.relativeblocks;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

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
}
