// Stand-in for NeoForge's ModConfigSpec: values by dotted path. Ranges and checks apply when the game loads the file.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.*;

public record ModConfigSpec(Map<String, ConfigValue<?>> getValues) {
    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        /**
         * The text is dropped in this stub, whereas NeoForge attaches it to the next defined
         * value.
         */
        public Builder comment(String comment) { return this; }

        private <V extends ConfigValue<?>> V add(String name, V value) { values.put(String.join(".", path) + "." + name, value); return value; }
        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(name, new DoubleValue(defaultValue)); }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(Map.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) { this.defaultValue = this.value = defaultValue; }

        public T getDefault() { return defaultValue; }
        /**
         * Gives the default before any file is loaded in this stub, unlike NeoForge, which throws
         * IllegalStateException then.
         */
        public T get() { return value; }
        public void set(T next) { value = next; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) { super(defaultValue); }
    }
}
