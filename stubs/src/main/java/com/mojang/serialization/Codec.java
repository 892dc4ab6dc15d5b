// Stand-in for DataFixerUpper's Codec: encodes to plain Java data (numbers, Boolean, String, List, Map); only what relativeblocks calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(value -> value, data -> ((Number) data).intValue());

    /** The value as plain data. */
    Object encode(A value);

    /** The value back from plain data; throws IllegalArgumentException (or ClassCastException) on bad data. */
    A decode(Object data);

    /** A codec from two functions (for stand-in codecs such as BlockState.CODEC). */
    static <A> Codec<A> of(Function<? super A, Object> encoder, Function<Object, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object data) {
                return decoder.apply(data);
            }
        };
    }

    /** This codec under one key of a map. A missing key fails to decode. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> into) {
                into.put(name, self.encode(value));
            }

            @Override
            public A decode(Map<String, Object> from) {
                if (!from.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
                return self.decode(from.get(name));
            }
        };
    }
}
