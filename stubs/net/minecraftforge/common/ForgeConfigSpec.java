// Stand-in for Forge's ForgeConfigSpec: values with defaults, ranges and list checks by path, loaded by the host, settable.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    public boolean isLoaded() { return loaded; }

    public Map<String, ConfigValue<?>> getValues() { return values; } // host: the options by dotted path, in file order

    // A value missing from the file (or no file yet) takes its default.
    @Override
    @SuppressWarnings("unchecked")
    public void load(Map<String, Object> file) {
        values.forEach((path, value) -> ((ConfigValue<Object>) value).set(file == null ? null : file.get(path)));
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment is dropped here; Forge's builder attaches it to the next value and writes it
         * into the config file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            values.put(String.join(".", path) + (path.isEmpty() ? "" : ".") + name, value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue, defaultValue.getClass()::isInstance)); }

        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue, min, max)); }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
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

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) { super(defaultValue, v -> v instanceof Integer i && i >= min && i <= max); }
    }
}
