package ch.schiller.commons.fx;

import java.util.Objects;
import java.util.function.BiPredicate;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Wrapper for a ChangeListener that only calls the listener if old and new values are not considered equal.
 *
 * @param <T> type of the property
 */
public class EqualityGuardChangeListener<T> implements ChangeListener<T> {
    private final BiPredicate<T, T> equals;
    private final ChangeListener<T> listener;

    public EqualityGuardChangeListener(BiPredicate<T, T> equals, ChangeListener<T> listener) {
        this.equals = Objects.requireNonNull(equals);
        this.listener = Objects.requireNonNull(listener);
    }

    @Override
    public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
        // The predicate decides what counts as a change. When it returns true for the old and new
        // value, the wrapped listener is not called at all.
        if (!equals.test(oldValue, newValue)) {
            listener.changed(observable, oldValue, newValue);
        }
    }
}
