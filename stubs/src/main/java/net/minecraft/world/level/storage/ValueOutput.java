// Stand-in for Minecraft's ValueOutput: only what relativeblocks calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

/** Writes saved values into a CompoundTag. */
public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public void putByte(String key, byte value) {
        tag.put(key, value);
    }

    /** A list stored under key; each added value is stored as the codec encodes it. */
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<Object> list = new ArrayList<>();
        tag.put(key, list);
        return new TypedOutputList<>(list, codec);
    }

    public static class TypedOutputList<T> {
        private final List<Object> list;
        private final Codec<T> codec;

        TypedOutputList(List<Object> list, Codec<T> codec) {
            this.list = list;
            this.codec = codec;
        }

        public void add(T value) {
            list.add(codec.encode(value));
        }
    }
}
