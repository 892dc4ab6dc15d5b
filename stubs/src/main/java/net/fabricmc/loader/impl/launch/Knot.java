// Stand-in for Fabric Loader's launcher (Knot): reads fabric.mod.json, starts Mixin, applies the mixin configs, calls entrypoints.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.Minecraft;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot {
    private static final Map<String, List<String>> ENTRYPOINTS = new LinkedHashMap<>();
    private static final List<String> MIXIN_CONFIGS = new ArrayList<>();
    private static final String NOT_APPLIED = " (not applied)";
    /** The id of the mod whose fabric.mod.json names each entrypoint class. */
    private static final Map<String, String> MOD_OF = new LinkedHashMap<>();
    private static boolean booted;

    private Knot() {
    }

    /**
     * Starts the game as a player would, then hands standard input to the example session. With
     * -Dfabric-api.datagen it starts the main entrypoints, then each fabric-datagen entrypoint fills a data
     * generator for its mod, which writes into -Dfabric-api.datagen.output-dir, and ends.
     */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("fabric-api.datagen") != null) {
            Path output = Path.of(Objects.requireNonNull(System.getProperty("fabric-api.datagen.output-dir"),
                    "-Dfabric-api.datagen.output-dir=<folder> is missing"));
            boot("main");
            for (Object entrypoint : entrypoints("fabric-datagen")) {
                FabricDataGenerator generator = new FabricDataGenerator(output, MOD_OF.get(entrypoint.getClass().getName()));
                ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
                generator.run();
            }
            return;
        }
        boot("main", "client");
        Class.forName("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * Starts Mixin, adds every mixin config that a fabric.mod.json on the class path names, loads the game's
     * content and calls the given entrypoints in order. Every mixin target is then loaded: a mixin that cannot
     * be applied stops the start. Later calls do nothing, unless that start failed.
     */
    public static synchronized void boot(String... entrypointKeys) throws Exception {
        if (booted) {
            if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins could not be applied: " + MixinAgent.FAILURES);
            return;
        }
        if (!MixinAgent.installed) throw new IllegalStateException("Start the game with -javaagent:<the stand-in jar>");
        MixinBootstrap.init();
        readModFiles();
        MIXIN_CONFIGS.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (MixinAgent.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        booted = true;
        // the game's own content registers before any mod runs
        Class.forName("net.minecraft.world.level.block.Blocks");
        Class.forName("net.minecraft.world.item.Items");
        for (String key : entrypointKeys) {
            for (Object entrypoint : entrypoints(key))
                findInit(entrypoint).invoke(entrypoint);
        }
        // the client's resource load follows its entrypoints: block and item models are baked
        if (Arrays.asList(entrypointKeys).contains("client")) Minecraft.getInstance().getModelManager().reload();
        MixinEnvironment.getCurrentEnvironment().audit();
        // a target loaded before Mixin started was never transformed
        appliedMixins().stream().filter(line -> line.endsWith(NOT_APPLIED)).forEach(line -> MixinAgent.FAILURES.add(line));
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins could not be applied: " + MixinAgent.FAILURES);
    }

    /** A new instance of each class named under the given entrypoint key, in the order the mod files give them. */
    public static List<Object> entrypoints(String key) throws ReflectiveOperationException {
        List<Object> made = new ArrayList<>();
        for (String name : ENTRYPOINTS.getOrDefault(key, Collections.emptyList()))
            made.add(Class.forName(name).getDeclaredConstructor().newInstance());
        return made;
    }

    /**
     * "target <- mixin" for each mixin of the mod's configs, read from the loaded target class: an accessor's
     * interface is implemented there, and every method the mixin declares was merged into it; else marked not applied.
     */
    public static List<String> appliedMixins() throws Exception {
        List<String> applied = new ArrayList<>();
        StandInMixinService classes = new StandInMixinService();
        for (String configName : MIXIN_CONFIGS) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(
                    Knot.class.getClassLoader().getResourceAsStream(configName), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String side : new String[] {"mixins", "client"}) {
                if (!config.has(side)) continue;
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    String name = config.get("package").getAsString() + "." + mixin.getAsString();
                    ClassNode node = classes.getClassNode(name);
                    // @Mixin(Target.class, ...): its value is a list of class types, each checked
                    for (Object type : (List<?>) node.invisibleAnnotations.get(0).values.get(1)) {
                        Class<?> target = Class.forName(((Type) type).getClassName());
                        boolean merged = (node.access & Opcodes.ACC_INTERFACE) != 0
                                ? Arrays.stream(target.getInterfaces()).anyMatch(i -> i.getName().equals(name))
                                : node.methods.stream().filter(m -> !m.name.startsWith("<")).allMatch(m -> Arrays.stream(target.getDeclaredMethods())
                                        .anyMatch(found -> found.getName().equals(m.name) || found.getName().endsWith("$" + m.name)));
                        applied.add(target.getName() + " <- " + name + (merged ? "" : NOT_APPLIED));
                    }
                }
            }
        }
        return applied;
    }

    private static Method findInit(Object entrypoint) throws NoSuchMethodException {
        for (String name : new String[] {"onInitialize", "onInitializeClient"}) {
            try {
                return entrypoint.getClass().getMethod(name);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(entrypoint.getClass().getName() + " has no initializer");
    }

    private static void readModFiles() throws Exception {
        Enumeration<URL> files = Knot.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            if (mod.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
                    for (JsonElement name : entry.getValue().getAsJsonArray()) {
                        ENTRYPOINTS.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(name.getAsString());
                        MOD_OF.put(name.getAsString(), mod.get("id").getAsString());
                    }
                }
            }
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins"))
                    MIXIN_CONFIGS.add(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
    }
}
