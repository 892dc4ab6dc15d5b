// Stand-in for Minecraft's MutableComponent: a translation key with arguments; only what relativeblocks calls.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ResourceManager;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    /** The English names of every assets/<ns>/lang/en_us.json on the class path, read on first use. */
    private static Map<String, String> english;

    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args.clone();
    }

    @Override
    public String getString() {
        if (english == null) {
            Map<String, String> names = new HashMap<>();
            ResourceManager.listResourceStacks("assets", "lang").forEach((file, texts) -> {
                if (file.getPath().equals("lang/en_us.json"))
                    texts.forEach(text -> JsonParser.parseString(text).getAsJsonObject()
                            .entrySet().forEach(e -> names.put(e.getKey(), e.getValue().getAsString())));
            });
            english = names;
        }
        // This stub does not turn %% into %, as Minecraft does.
        Matcher m = ARG.matcher(english.getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index past the arguments gives empty text in this stub, where Minecraft treats
            // the whole string as malformed and shows it unformatted.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(
                    arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.key.equals(key) && Arrays.equals(c.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
