package ch.schiller.commons.fx;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableValue;

/**
 * Utils related to FX properties.
 *
 */
public final class PropertyUtils {

    private PropertyUtils() { }

    /**
     * Creates a new property that can be bound to form JavaFX elements. Updates will be executed on JavaFX thread.
     *
     * @param nonFxThreadProperty property that was not created on the FX thread, but will be updated on the FX thread.
     * @return new property that should behave exactly as if it had been created on the FX thread.
     * @param <T>type of the property
     */
    public static <T> ReadOnlyObjectProperty<T> toFxThreadProperty(ObservableValue<T> nonFxThreadProperty) {
        // The new property is seeded with the current value on the calling thread. Later values
        // arrive only through Platform.runLater, so the returned property lags the source until
        // each queued update has run.
        ObjectProperty<T> fxProperty = new SimpleObjectProperty<>(nonFxThreadProperty.getValue());
        // Every change queues its own runLater task, so the FX thread applies updates in the order
        // they were queued. The listener keeps a reference to fxProperty for as long as it stays
        // registered on the source.
        nonFxThreadProperty.addListener((o, oldV, newV) -> Platform.runLater(() -> fxProperty.setValue(newV)));
        return fxProperty;
    }

    /**
     * Creates a new boolean property that can be bound to form JavaFX elements. Updates will be executed on JavaFX thread.
     *
     * @param nonFxThreadProperty property that was not created on the FX thread, but will be updated on the FX thread.
     * @return new property that should behave exactly as if it had been created on the FX thread.
     */
    public static ReadOnlyBooleanProperty toFxThreadProperty(ObservableBooleanValue nonFxThreadProperty) {
        BooleanProperty fxProperty = new SimpleBooleanProperty(nonFxThreadProperty.getValue());
        // This follows the same pattern as the object overload: an initial copy, then queued
        // updates on the FX thread.
        nonFxThreadProperty.addListener((o, oldV, newV) -> Platform.runLater(() -> fxProperty.setValue(newV)));
        return fxProperty;
    }

    /**
     * Creates a new integer property that can be bound to form JavaFX elements. Updates will be executed on JavaFX thread.
     *
     * @param nonFxThreadProperty property that was not created on the FX thread, but will be updated on the FX thread.
     * @return new property that should behave exactly as if it had been created on the FX thread.
     */
    public static ReadOnlyIntegerProperty toFxThreadProperty(ObservableIntegerValue nonFxThreadProperty) {
        IntegerProperty fxProperty = new SimpleIntegerProperty(nonFxThreadProperty.getValue() != null ? nonFxThreadProperty.getValue().intValue() : null);
        nonFxThreadProperty.addListener((o, oldV, newV) -> Platform.runLater(() -> fxProperty.setValue(newV)));
        return fxProperty;
    }

    /**
     * Creates a new double property that can be bound to form JavaFX elements. Updates will be executed on JavaFX thread.
     *
     * @param nonFxThreadProperty property that was not created on the FX thread, but will be updated on the FX thread.
     * @return new property that should behave exactly as if it had been created on the FX thread.
     */
    public static ReadOnlyDoubleProperty toFxThreadProperty(ObservableDoubleValue nonFxThreadProperty) {
        DoubleProperty fxProperty = new SimpleDoubleProperty(nonFxThreadProperty.getValue() != null ? nonFxThreadProperty.getValue().doubleValue() : null);
        nonFxThreadProperty.addListener((o, oldV, newV) -> Platform.runLater(() -> fxProperty.setValue(newV)));
        return fxProperty;
    }
}
