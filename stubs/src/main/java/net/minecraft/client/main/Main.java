// Stand-in for Minecraft's main class: the example session. It reads the player's actions and the game's events
// as commands, one a line, from standard input, and prints what happened.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import net.fabricmc.loader.impl.launch.Knot;

public final class Main {
    private final Map<String, BiConsumer<String[], PrintStream>> commands = new LinkedHashMap<>();

    public Main() {
        commands.put("help", (args, out) -> out.println("commands: " + String.join(", ", commands.keySet())));
        commands.put("registered", (args, out) -> registered(args.length > 0 ? args[0] : "relativeblocks", out));
        commands.put("mixins", (args, out) -> mixins(out));
    }

    public static void main(String[] args) throws Exception {
        Main session = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            session.run(line, System.out);
        }
    }

    /** Runs one command line; an unknown command or a failing one is reported, not thrown. */
    public void run(String line, PrintStream out) {
        String[] words = line.trim().split("\\s+");
        var command = commands.get(words[0]);
        if (command == null) {
            out.println("unknown command: " + words[0] + " (try help)");
            return;
        }
        try {
            command.accept(Arrays.copyOfRange(words, 1, words.length), out);
        } catch (RuntimeException e) {
            out.println("failed: " + e);
        }
    }

    private static void registered(String namespace, PrintStream out) {
        list("block", BuiltInRegistries.BLOCK, namespace, out);
        list("block_entity_type", BuiltInRegistries.BLOCK_ENTITY_TYPE, namespace, out);
        list("item", BuiltInRegistries.ITEM, namespace, out);
    }

    private static void list(String kind, MappedRegistry<?> registry, String namespace, PrintStream out) {
        for (Identifier id : registry.keySet())
            if (id.getNamespace().equals(namespace)) out.println(kind + " " + id);
    }

    private static void mixins(PrintStream out) {
        try {
            Knot.appliedMixins().forEach(out::println);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
