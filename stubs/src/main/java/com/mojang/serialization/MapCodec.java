// Stand-in for DataFixerUpper's MapCodec: reads and writes keys of a Map<String, Object>; only what relativeblocks calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract void encode(A value, Map<String, Object> into);

    public abstract A decode(Map<String, Object> from);

    /** Writes nothing and always reads back the given value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public void encode(A ignored, Map<String, Object> into) {
            }

            @Override
            public A decode(Map<String, Object> from) {
                return value;
            }
        };
    }

    /** One field of a record codec: this codec plus how to read the field from the record. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** As a Codec: the value becomes a LinkedHashMap. */
    @SuppressWarnings("unchecked")
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            self.encode(value, map);
            return map;
        }, data -> {
            if (!(data instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a map: " + data);
            return self.decode((Map<String, Object>) map);
        });
    }
}
