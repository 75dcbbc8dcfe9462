/*
 * Mirrors ServiceLookupTest against ServiceLookupNew and adds a duplicate-add check, a concurrency
 * check and the debug counters. The lookup is static state shared by every test in the JVM, so
 * each test takes out what it adds in a finally block. SystemService is the only ISchillerService
 * the system lookup yields here, which is why the count drops back to 1 after removal.
 */
package ch.schiller.commons.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.commons.lookup.ServiceLookupTest.SystemService;
import ch.schiller.commons.service.EServiceType;
import ch.schiller.commons.service.ISchillerService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.openide.util.LookupListener;

class ServiceLookupNewTest {

    /**
     * A lambda suffices because ISchillerService needs only getServiceType; this one reports
     * Local.
     */
    private final ISchillerService local = () -> EServiceType.Local;

    @Test
    void addedInstancesAreFoundBeforeSystemLookup() {
        // Before any add, only the instance from the system lookup is there.
        assertInstanceOf(SystemService.class, ServiceLookupNew.lookup(ISchillerService.class));
        ServiceLookupNew.add(local);
        try {
            assertSame(local, ServiceLookupNew.lookup(ISchillerService.class));
            // Adding an instance already present is refused with IllegalStateException rather than
            // registering it twice.
            assertThrows(IllegalStateException.class, () -> ServiceLookupNew.add(local));
            // Two: the added local service and the system one.
            assertEquals(2, ServiceLookupNew.lookupAll(ISchillerService.class).size());
            assertSame(local, ServiceLookupNew.lookupService(ISchillerService.class, EServiceType.Local));
            assertInstanceOf(SystemService.class, ServiceLookupNew.lookupService(ISchillerService.class, EServiceType.System));
            // No service reports Remote, so the typed lookup throws instead of returning null.
            assertThrows(NoSuchElementException.class, () -> ServiceLookupNew.lookupService(ISchillerService.class, EServiceType.Remote));
        } finally {
            ServiceLookupNew.remove(local);
        }
        assertInstanceOf(SystemService.class, ServiceLookupNew.lookup(ISchillerService.class));
        assertEquals(1, ServiceLookupNew.lookupAll(ISchillerService.class).size());
        // A type with no instance at all makes lookup throw.
        assertThrows(NoSuchElementException.class, () -> ServiceLookupNew.lookup(Runnable.class));
    }

    @Test
    void systemLookupIsDetachedAndAttachedAgain() {
        assertTrue(ServiceLookupNew.exists(ISchillerService.class));
        // Detaching the system lookup hides its services until addSystemLookup is called again.
        // The finally block reattaches it so later tests still find SystemService.
        ServiceLookupNew.removeSystemLookup();
        try {
            assertFalse(ServiceLookupNew.exists(ISchillerService.class));
            assertTrue(ServiceLookupNew.lookupAll(ISchillerService.class).isEmpty());
        } finally {
            ServiceLookupNew.addSystemLookup();
        }
        assertTrue(ServiceLookupNew.exists(ISchillerService.class));
        assertEquals(1, ServiceLookupNew.lookupAll(ISchillerService.class).size());
    }

    @Test
    void listenersAreToldOnAddAndRemoveUntilRemoved() {
        AtomicInteger calls = new AtomicInteger();
        LookupListener listener = event -> calls.incrementAndGet();
        Runnable runnable = () -> { };

        // With no Runnable registered yet, registering the listener triggers no call.
        ServiceLookupNew.addAndNotifyLookupListener(Runnable.class, listener);
        assertEquals(0, calls.get());
        ServiceLookupNew.add(runnable);
        ServiceLookupNew.addAndNotifyLookupListener(Runnable.class, listener);
        ServiceLookupNew.remove(runnable);
        // Three calls in total come from the add, the second registration with an instance
        // present, and the remove.
        assertEquals(3, calls.get());

        // One removal is enough even after two registrations: later changes bring no more calls.
        ServiceLookupNew.removeLookupListener(Runnable.class, listener);
        ServiceLookupNew.add(runnable);
        ServiceLookupNew.remove(runnable);
        assertEquals(3, calls.get());
    }

    @Test
    void lookupsOnAnotherThreadNeitherFailNorLeaveStaleAnswers() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        // Reads in a tight loop on its own thread while the main thread adds and removes. It
        // catches any RuntimeException so the main thread can report it.
        Thread reader = new Thread(() -> {
            try {
                while (!done.get()) {
                    ServiceLookupNew.lookupOptional(Runnable.class);
                    ServiceLookupNew.lookupAll(Runnable.class);
                }
            } catch (RuntimeException ex) {
                failure.set(ex);
            }
        });
        reader.start();
        int staleAnswers = 0;
        try {
            for (int i = 0; i < 20_000; i++) {
                Runnable runnable = () -> { };
                ServiceLookupNew.add(runnable);
                // Each exists call right after an add or remove on the same thread must reflect
                // that change; an answer that lags behind counts as stale.
                staleAnswers += ServiceLookupNew.exists(Runnable.class) ? 0 : 1;
                ServiceLookupNew.remove(runnable);
                staleAnswers += ServiceLookupNew.exists(Runnable.class) ? 1 : 0;
            }
        } finally {
            // Stops and joins the reader in finally, so it ends even if the loop fails.
            done.set(true);
            reader.join();
        }
        assertNull(failure.get());
        assertEquals(0, staleAnswers);
    }

    @Test
    void debugInfoLogsCallCounts() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // printDebugInfo writes to System.err, so err is redirected to a buffer and restored in
        // finally.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            ServiceLookupNew.printDebugInfo();
        } finally {
            System.setErr(err);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        // Each operation is logged with a call count and a time in ms; the time pattern also
        // allows forms such as 1.5E-4.
        assertTrue(text.matches("(?s).*LookupOptional: #\\d+, [\\d.E-]+ ms.*LookupAll: #\\d+.*ServiceLookup: #\\d+.*"), text);
    }
}
