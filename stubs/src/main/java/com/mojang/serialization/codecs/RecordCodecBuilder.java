// Stand-in for DataFixerUpper's RecordCodecBuilder: only what relativeblocks calls (records of two fields).
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field F of a record O: its map codec and its getter. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    /** The record codec the builder function describes. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.field.codec();
    }

    public static final class Instance<O> {
        private Instance() {
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public static final class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;

        private P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        /** Writes both fields; reads both and makes the record. */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> make) {
            MapCodec<O> whole = new MapCodec<>() {
                @Override
                public void encode(O value, Map<String, Object> into) {
                    f1.field.encode(f1.getter.apply(value), into);
                    f2.field.encode(f2.getter.apply(value), into);
                }

                @Override
                public O decode(Map<String, Object> from) {
                    return make.apply(f1.field.decode(from), f2.field.decode(from));
                }
            };
            return new RecordCodecBuilder<>(whole, Function.identity());
        }
    }
}
