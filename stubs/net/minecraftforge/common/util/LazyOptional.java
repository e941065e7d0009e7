// Stand-in for Forge's LazyOptional: a handler made on first use, emptied when invalidated.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    public static <T> LazyOptional<T> empty() { return EMPTY.cast(); }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public Optional<T> resolve() {
        if (value == null && supplier != null) value = supplier.get();
        return supplier == null ? Optional.empty() : Optional.ofNullable(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return resolve().isPresent() ? LazyOptional.of(() -> mapper.apply(value)) : empty();
    }

    public T orElse(T other) { return resolve().orElse(other); }

    public T orElseGet(Supplier<? extends T> other) { return resolve().orElseGet(other); }

    /**
     * Invalidating runs no listeners here; Forge's LazyOptional also notifies each listener
     * registered with addListener.
     */
    public void invalidate() {
        supplier = null;
        value = null;
    }
}
