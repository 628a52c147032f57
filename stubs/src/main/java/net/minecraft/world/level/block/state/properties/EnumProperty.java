// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty (NeroPower build host; not the real class).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.StringRepresentable;

public final class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    /**
     * No equals override: Minecraft's EnumProperty also compares its value lists, while this one
     * compares by identity.
     */
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = values;
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, List.of(values));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public Optional<T> getValue(String name) {
        for (T v : values) {
            if (v.getSerializedName().equals(name)) return Optional.of(v);
        }
        return Optional.empty();
    }
}
