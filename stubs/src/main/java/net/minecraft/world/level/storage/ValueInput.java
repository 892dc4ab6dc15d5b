// Stand-in for Minecraft's ValueInput: only what relativeblocks calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

/** Reads saved values back from a CompoundTag. */
public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public byte getByteOr(String key, byte fallback) {
        return tag.get(key) instanceof Number number ? number.byteValue() : fallback;
    }

    /** The list under key decoded with the codec; entries that fail to decode are skipped, as the game does. */
    public <T> List<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> decoded = new ArrayList<>();
        if (tag.get(key) instanceof List<?> list) {
            for (Object entry : list) {
                try {
                    decoded.add(codec.decode(entry));
                } catch (IllegalArgumentException | ClassCastException e) {
                    // a bad entry is left out
                }
            }
        }
        return decoded;
    }
}
