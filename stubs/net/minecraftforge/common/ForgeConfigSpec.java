// Stand-in for Forge's ForgeConfigSpec: values with defaults, ranges and list checks, loaded by the host, settable.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private boolean loaded;

    public boolean isLoaded() { return loaded; }

    @Override
    public void load() { loaded = true; }

    public static class Builder {
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) { return this; }

        public Builder pop() { return this; }

        public <T> ConfigValue<T> define(String name, T defaultValue) { return new ConfigValue<>(defaultValue, defaultValue.getClass()::isInstance); }

        public BooleanValue define(String name, boolean defaultValue) { return new BooleanValue(defaultValue); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return new IntValue(defaultValue, min, max); }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> valid) {
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        // A value that fails its check reads as the default, as a corrected config file would.
        public T get() { return value != null && valid.test(value) ? value : defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) { super(defaultValue, v -> v instanceof Integer i && i >= min && i <= max); }
    }
}
