// Stand-in for Minecraft's EnumProperty: only what relativeblocks calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** Values are named by their lower-case enum constant name. */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return create(name, clazz, value -> true);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> values = new ArrayList<>();
        for (T value : clazz.getEnumConstants()) {
            if (filter.test(value)) {
                values.add(value);
            }
        }
        return new EnumProperty<>(name, clazz, values);
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        // Minecraft uses each constant's serialized name here instead; for the enums these
        // properties use, that name is the same lower-case word.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
