/*
 * Reads the server owner's JSON config from the Fabric config folder into two lists of block
 * matchers, and answers lookups against them. `load()` writes a template when the file is missing,
 * then parses it. It replaces both lists only after the whole file has parsed, so a broken file
 * leaves the previous lists in place. Each string entry becomes an exact-id, glob-pattern or tag
 * matcher. Tags are accepted only under `never_share`, because `noOrthostat` is queried with an id
 * alone and a tag matcher needs a block state. `neverShares` looks up the state's registry id and
 * tests it, and the state itself, against every matcher in order.
 */
package com.melvoria.relativeblocks.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvoria.relativeblocks.RelativeBlocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The server owner's own list of blocks to keep out, {@code relativeblocks.json} in the config folder. */
public final class RelativeBlocksConfig {

    private static final String FILE_NAME = "relativeblocks.json";
    private static final String NEVER_SHARE = "never_share";
    private static final String NO_ORTHOSTATS = "no_orthostats";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Both lists are swapped whole by `load()` rather than edited, so a reader sees either the old
     * list or the new one. They start empty, so any query made before the first load answers
     * false.
     */
    private static volatile List<BlockMatcher> neverShare = List.of();
    private static volatile List<BlockMatcher> noOrthostats = List.of();

    private RelativeBlocksConfig() {
    }

    /** Reads the config, writing an empty template first when there is none. */
    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        // If writing the template fails, the read below fails as well and returns early, which
        // keeps the current lists.
        if (!Files.exists(file)) {
            writeDefault(file);
        }

        JsonObject json;
        try {
            // `getAsJsonObject` throws when the top level is not an object, for example a bare
            // array. The `RuntimeException` catch covers that case as well as malformed JSON.
            json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            // Keep whatever was loaded before rather than zeroing the lists.
            RelativeBlocks.LOGGER.error("Could not read {}; keeping the lists as they were", file, e);
            return;
        }

        // Only `never_share` accepts tags, so the `noOrthostats` list can never hold a
        // `TagMatcher`.
        neverShare = readList(json, NEVER_SHARE, true);
        noOrthostats = readList(json, NO_ORTHOSTATS, false);
        RelativeBlocks.LOGGER.info("Config: {} never share, {} get no orthostat",
                neverShare.size(), noOrthostats.size());
    }

    /** Whether {@code state} may never share a space with anything, or be built into a mixed slab. */
    public static boolean neverShares(BlockState state) {
        // The loop returns on the first match. An empty list falls through to false.
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        for (BlockMatcher matcher : neverShare) {
            if (matcher.matches(id, state)) {
                return true;
            }
        }
        return false;
    }

    /** Whether this slab must not gain an orthostat. */
    public static boolean noOrthostat(Identifier slabId) {
        for (BlockMatcher matcher : noOrthostats) {
            // The state is null here because only a slab id is known.
            if (matcher.matches(slabId, null)) {
                return true;
            }
        }
        return false;
    }

    private static List<BlockMatcher> readList(JsonObject json, String key, boolean tagsAllowed) {
        List<BlockMatcher> list = new ArrayList<>();
        JsonElement element = json.get(key);
        // A missing key or an explicit JSON null gives an empty list without any warning.
        if (element == null || element.isJsonNull()) {
            return list;
        }
        if (!element.isJsonArray()) {
            RelativeBlocks.LOGGER.warn("Config: \"{}\" should be a list of block ids; ignoring it", key);
            return list;
        }
        for (JsonElement entry : element.getAsJsonArray()) {
            // Numbers, objects and nested arrays are skipped with a warning, and the remaining
            // entries are still read.
            if (!entry.isJsonPrimitive() || !entry.getAsJsonPrimitive().isString()) {
                RelativeBlocks.LOGGER.warn("Config: \"{}\" has an entry that is not text: {}", key, entry);
                continue;
            }
            // Trimming lets an entry such as `" minecraft:rail "` match. An entry that is only
            // spaces becomes empty and is dropped in `parse`.
            BlockMatcher matcher = parse(entry.getAsString().trim(), key, tagsAllowed);
            if (matcher != null) {
                list.add(matcher);
            }
        }
        return list;
    }

    /** Turns one entry into a matcher: a tag, a pattern with {@code *}, or a block id; null when empty or invalid. */
    @Nullable
    private static BlockMatcher parse(String entry, String key, boolean tagsAllowed) {
        if (entry.isEmpty()) {
            return null;
        }
        if (entry.startsWith("#")) {
            if (!tagsAllowed) {
                RelativeBlocks.LOGGER.warn("Config: \"{}\" cannot use tags ({}); "
                                + "tags are not known yet when slabs are registered. Name the slabs or use a pattern instead.",
                        key, entry);
                return null;
            }
            // `substring(1)` strips the `#`, so `"#minecraft:flowers"` becomes the tag id
            // `minecraft:flowers`. `tryParse` returns null rather than throwing on a bad id.
            Identifier tagId = Identifier.tryParse(entry.substring(1));
            if (tagId == null) {
                RelativeBlocks.LOGGER.warn("Config: \"{}\" has a tag that is not a valid id: {}", key, entry);
                return null;
            }
            return new TagMatcher(TagKey.create(Registries.BLOCK, tagId));
        }
        // An entry without a colon gets the `minecraft` namespace: `"rail"` becomes
        // `"minecraft:rail"` and `"*_fence"` becomes `"minecraft:*_fence"`. `"*:*_fence"` already
        // has a colon, so it is left as written.
        String qualified = entry.contains(":") ? entry : "minecraft:" + entry;
        // Patterns are caught before the id check, so an entry containing `*` never goes through
        // `tryParse`.
        if (qualified.contains("*")) {
            return new PatternMatcher(globToRegex(qualified));
        }
        Identifier id = Identifier.tryParse(qualified);
        if (id == null) {
            RelativeBlocks.LOGGER.warn("Config: \"{}\" has an entry that is not a valid block id: {}", key, entry);
            return null;
        }
        return new ExactMatcher(id);
    }

    /** {@code *} matches any run of characters; everything else is quoted literally. */
    private static Pattern globToRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        // The limit of -1 keeps empty trailing pieces. For example, `"somemod:*"` splits into
        // `"somemod:"` and `""`, giving the regex `\Qsomemod:\E.*\Q\E`. `Pattern.quote` always
        // appends something, even for an empty piece, so `.*` is inserted between every pair of
        // pieces, including after an empty leading piece.
        for (String piece : glob.split("\\*", -1)) {
            if (!regex.isEmpty()) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(piece));
        }
        // `PatternMatcher` uses `matches()`, so the pattern must cover the whole id and not just a
        // part of it.
        return Pattern.compile(regex.toString());
    }

    private static void writeDefault(Path file) {
        JsonObject json = new JsonObject();
        JsonArray about = new JsonArray();
        for (String line : new String[]{
                "Olaf's Relatively Placed Blocks: blocks to keep out. Everything else is decided by shape.",
                "Entries are block ids. Four forms work:",
                "  \"minecraft:rail\"         one block",
                "  \"somemod:*\"              every block of a mod",
                "  \"*:*_fence\"              a pattern; * stands for anything",
                "  \"#minecraft:flowers\"     every block in a block tag (never_share only)",
                "never_share: blocks that may never share a space, by relative placement or as a mixed slab. Read again on /reload.",
                "no_orthostats: slabs that get no orthostat (vertical slab). Takes effect on the next game start."}) {
            about.add(line);
        }
        json.add("_about", about);
        json.add(NEVER_SHARE, new JsonArray());
        json.add(NO_ORTHOSTATS, new JsonArray());
        try {
            // The config folder is created if it does not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json));
        } catch (IOException e) {
            RelativeBlocks.LOGGER.error("Could not write the default {}", file, e);
        }
    }

    /** One recognised entry shape. The block state is null when only an id is known, as for slabs. */
    private interface BlockMatcher {
        boolean matches(Identifier id, @Nullable BlockState state);
    }

    private record ExactMatcher(Identifier id) implements BlockMatcher {
        @Override
        public boolean matches(Identifier id, @Nullable BlockState state) {
            // The namespace counts, so `minecraft:rail` and `othermod:rail` are different entries.
            return this.id.equals(id);
        }
    }

    private record PatternMatcher(Pattern pattern) implements BlockMatcher {
        @Override
        public boolean matches(Identifier id, @Nullable BlockState state) {
            // The id is tested in its `namespace:path` text form, which is what the glob was
            // written against.
            return pattern.matcher(id.toString()).matches();
        }
    }

    private record TagMatcher(TagKey<Block> tag) implements BlockMatcher {
        @Override
        public boolean matches(Identifier id, @Nullable BlockState state) {
            // With a null state this always returns false, since tag membership is checked on the
            // state.
            return state != null && state.is(tag);
        }
    }
}
