// Stand-in for Minecraft's Component: only what relativeblocks calls.
package net.minecraft.network.chat;

public interface Component {
    /** The text is the key's English name (the key itself when it has none); %s (and %n$s) take the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    String getString();
}
