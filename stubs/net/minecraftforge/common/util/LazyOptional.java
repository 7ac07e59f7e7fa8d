// Stand-in for Forge's capability holder.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;

public final class LazyOptional<T> {
    private final Optional<T> value;

    private LazyOptional(Optional<T> value) {
        this.value = value;
    }

    /**
     * Takes the value itself, while Forge takes a supplier that it resolves lazily.
     */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(Optional.of(value));
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(Optional.empty());
    }

    public void ifPresent(Consumer<? super T> consumer) {
        value.ifPresent(consumer);
    }

    public T orElse(T other) {
        return value.orElse(other);
    }
}
