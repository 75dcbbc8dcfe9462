/*
 * Covers the JavaFX helpers: a change listener that drops changes its equality test deems equal,
 * property copies that follow their source on the FX application thread, a converter that only
 * formats, and a constant string expression usable in bindings. The property test needs the FX
 * toolkit running and waits on latches instead of sleeping.
 */
package ch.schiller.commons.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;

import org.junit.jupiter.api.Test;

class FxTest {

    @Test
    void equalityGuardPassesOnlyDifferentValues() {
        List<String> changes = new ArrayList<>();
        // The equality test compares the old value with the trimmed new value. So "a" to "a "
        // counts as no change, and only "b" reaches the delegate.
        ChangeListener<String> guard = new EqualityGuardChangeListener<>(
                (a, b) -> Objects.equals(a, b.trim()), (o, oldValue, newValue) -> changes.add(newValue));
        guard.changed(null, "a", "a ");
        guard.changed(null, "a", "b");
        assertEquals(List.of("b"), changes);
    }

    @Test
    void fxThreadPropertyIsUpdatedOnFxThread() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        // Platform.startup may be called only once per JVM, and a second call throws
        // IllegalStateException. Only this test in the file starts the toolkit.
        Platform.startup(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));

        SimpleObjectProperty<String> object = new SimpleObjectProperty<>("old");
        SimpleBooleanProperty bool = new SimpleBooleanProperty(false);
        SimpleIntegerProperty integer = new SimpleIntegerProperty(1);
        SimpleDoubleProperty dbl = new SimpleDoubleProperty(1.5);
        List<ReadOnlyProperty<?>> copies = List.of(PropertyUtils.toFxThreadProperty(object),
                PropertyUtils.toFxThreadProperty(bool), PropertyUtils.toFxThreadProperty(integer),
                PropertyUtils.toFxThreadProperty(dbl));
        // Copies hold the source's current value from the moment they are created, before any
        // FX-thread update.
        assertEquals(List.of("old", false, 1, 1.5), copies.stream().map(ReadOnlyProperty::getValue).toList());

        List<Boolean> onFxThread = new ArrayList<>();
        // Records, for every change a copy reports, whether it ran on the FX application thread.
        copies.forEach(copy -> copy.addListener((o, oldValue, newValue) -> onFxThread.add(Platform.isFxApplicationThread())));
        object.set("new");
        bool.set(true);
        integer.set(2);
        dbl.set(2.5);

        CountDownLatch updated = new CountDownLatch(1);
        // Tasks passed to runLater run in order. Once this one has counted down, updates queued
        // earlier on the FX thread have run as well.
        Platform.runLater(updated::countDown);
        assertTrue(updated.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("new", true, 2, 2.5), copies.stream().map(ReadOnlyProperty::getValue).toList());
        // Four entries, one per copy, show that each change was delivered once and on the FX
        // thread.
        assertEquals(List.of(true, true, true, true), onFxThread);
    }

    @Test
    void readOnlyStringConverterRefusesParsing() {
        ReadOnlyStringConverter<Integer> converter = new ReadOnlyStringConverter<>(value -> "#" + value);
        assertEquals("#3", converter.toString(3));
        // Parsing is refused with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> converter.fromString("#3"));
    }

    @Test
    void stringConstantCanBeBoundTo() {
        StringProperty property = new SimpleStringProperty();
        // Using the constant inside concat and bind shows it behaves as an observable string
        // expression.
        property.bind(StringConstant.of("fixed").concat("!"));
        assertEquals("fixed!", property.get());
    }
}
