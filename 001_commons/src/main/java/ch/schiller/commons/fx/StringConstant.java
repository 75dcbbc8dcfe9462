package ch.schiller.commons.fx;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.StringExpression;
import javafx.beans.value.ChangeListener;

/**
 * Wrapper for a string constant that implements the StringExpression interface for binding purposes.
 * <p>
 *     No listeners are allowed on this kind of observable, because values never change.
 * </p>
 */
public final class StringConstant extends StringExpression {

    private final String constant;

    private StringConstant(String constant) {
        this.constant = constant;
    }

    public static StringConstant of(String constant) {
        return new StringConstant(constant);
    }

    @Override
    public String get() {
        return constant;
    }

    /**
     * Listeners are dropped rather than stored, so a binding to this constant registers nothing
     * and never has to be removed. The value from get() is fixed at construction.
     */
    @Override
    public void addListener(ChangeListener<? super String> listener) {
        // no-op, because value never changes
    }

    @Override
    public void removeListener(ChangeListener<? super String> listener) {
        // no-op, because value never changes
    }

    @Override
    public void addListener(InvalidationListener listener) {
        // no-op, because value never changes
    }

    @Override
    public void removeListener(InvalidationListener listener) {
        // no-op, because value never changes
    }

}
