/*
 * Adapts a Function into a one-way JavaFX StringConverter: toString delegates to the wrapped
 * function, and fromString always throws, so it fits display-only uses that never parse text back.
 */
package ch.schiller.commons.fx;

import java.util.Objects;
import java.util.function.Function;

import javafx.util.StringConverter;

/**
 * StringConverter that only converts to String.
 *
 * @param <T> Type to convert to String
 */
public final class ReadOnlyStringConverter<T> extends StringConverter<T> {
    private final Function<T, String> converter;

    public ReadOnlyStringConverter(Function<T, String> converter) {
        // A null function fails here at construction, not later on the first toString call.
        this.converter = Objects.requireNonNull(converter);
    }

    @Override
    public String toString(T value) {
        return converter.apply(value);
    }

    @Override
    public T fromString(String string) {
        throw new UnsupportedOperationException(String.format("%s only supports conversion to String", getClass().getSimpleName()));
    }
}
