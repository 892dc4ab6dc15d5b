// Stand-in for Minecraft's Component: only what relativeblocks calls.
package net.minecraft.network.chat;

public interface Component {
    /** Without a language loaded the key is the text; %s (and %n$s) take the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    String getString();
}
