/*
 * Checks ServiceLookup, which combines instances added at run time with those the system lookup
 * loads from META-INF/services. Added instances are found first. Lookups by service type,
 * detaching the system lookup, and lookup listeners are covered as well. The lookup is global, so
 * additions are removed in finally blocks and the system lookup is attached again.
 */
package ch.schiller.commons.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.commons.service.ISchillerService;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.openide.util.LookupListener;

class ServiceLookupTest {

    /** Registered in the system lookup through META-INF/services. */
    public static class SystemService implements ISchillerService {
        @Override
        public EServiceType getServiceType() {
            return EServiceType.System;
        }
    }

    /**
     * A lambda-built service of type Local, added and removed around each check.
     */
    private final ISchillerService local = () -> EServiceType.Local;

    @Test
    void addedInstancesAreFoundBeforeSystemLookup() {
        assertInstanceOf(SystemService.class, ServiceLookup.lookup(ISchillerService.class));
        ServiceLookup.add(local);
        try {
            // The added instance comes before the system one, so lookup returns it.
            assertSame(local, ServiceLookup.lookup(ISchillerService.class));
            assertEquals(2, ServiceLookup.lookupAll(ISchillerService.class).size());
            assertSame(local, ServiceLookup.lookupService(ISchillerService.class, EServiceType.Local));
            assertInstanceOf(SystemService.class, ServiceLookup.lookupService(ISchillerService.class, EServiceType.System));
            // No registered service reports Remote, so lookupService throws
            // NoSuchElementException.
            assertThrows(NoSuchElementException.class, () -> ServiceLookup.lookupService(ISchillerService.class, EServiceType.Remote));
        } finally {
            ServiceLookup.remove(local);
        }
        assertFalse(ServiceLookup.exists(Runnable.class));
        // Absence shows without an exception through exists and an empty Optional, while lookup
        // throws.
        assertTrue(ServiceLookup.lookupOptional(Runnable.class).isEmpty());
        assertThrows(NoSuchElementException.class, () -> ServiceLookup.lookup(Runnable.class));
    }

    @Test
    void systemLookupIsDetachedAndAttachedAgain() {
        // While detached, services from META-INF/services are not visible. The finally block
        // attaches the lookup again so other tests still see them.
        ServiceLookup.removeSystemLookup();
        try {
            assertFalse(ServiceLookup.exists(ISchillerService.class));
            assertTrue(ServiceLookup.lookupAll(ISchillerService.class).isEmpty());
        } finally {
            ServiceLookup.addSystemLookup();
        }
        // After reattaching, the concrete class can be looked up as well as its interface.
        assertTrue(ServiceLookup.exists(SystemService.class));
    }

    @Test
    void listenersAreToldOfChangesUntilRemoved() {
        AtomicInteger calls = new AtomicInteger();
        LookupListener listener = event -> calls.incrementAndGet();
        Runnable runnable = () -> { };

        // With no Runnable present, the listener is registered without being called and false is
        // returned.
        assertFalse(ServiceLookup.addAndNotifyLookupListener(Runnable.class, listener));
        ServiceLookup.add(runnable);
        // Adding an instance calls the registered listener once.
        assertEquals(1, calls.get());
        // With an instance present, registration returns true and calls the listener at once.
        assertTrue(ServiceLookup.addAndNotifyLookupListener(Runnable.class, listener));
        assertEquals(2, calls.get());

        ServiceLookup.removeLookupListener(Runnable.class, listener);
        ServiceLookup.remove(runnable);
        // After removeLookupListener, the remove brings no further call.
        assertEquals(2, calls.get());
    }
}
