package ch.schiller.commons.lookup;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.commons.service.ISchillerService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

/**
 * Static facade over one shared instance. Lookups search instances added here first, then the
 * default lookup while the system lookup is attached.
 */
public final class ServiceLookup {
	private static final ServiceLookup INSTANCE;
	private final InstanceContent content;
	private final Lookup localLookup;
	/**
	 * One lookup result per class of interest, shared by all listeners registered for that class.
	 */
	private final Map<Class<?>, Lookup.Result<?>> registeredListeners = new HashMap<>(16);
    private Lookup centralLookup;

    static {
		INSTANCE = new ServiceLookup();
	}

	private ServiceLookup() {
		content = new InstanceContent();
		localLookup = new AbstractLookup(content);
        // ProxyLookup asks its delegates in order, so a locally added instance is found before one
        // from Lookup.getDefault().
        centralLookup = new ProxyLookup(localLookup, Lookup.getDefault());
	}

	public static void removeSystemLookup() {
	    // From here on only instances added through add are visible. Listener results created
	    // earlier keep the lookup they were created from.
	    INSTANCE.centralLookup = INSTANCE.localLookup;
    }


    public static void addSystemLookup() {
        INSTANCE.centralLookup = new ProxyLookup(INSTANCE.localLookup, Lookup.getDefault());
    }

	public static void add(Object instance) {
		INSTANCE.content.add(instance);
	}

	public static void remove(Object instance) {
		INSTANCE.content.remove(instance);
	}

	/**
	 * If the class with the requested class of interest is not found, a {@link NoSuchElementException} is thrown.
	 */
	@Nonnull
	public static <T> T lookup(Class<T> clazz) {
		return lookupOptional(clazz).orElseThrow(() -> new NoSuchElementException(String.format("Service of type %s not found in lookup", clazz.getName())));
	}

	@Nonnull
	public static <T> Optional<T> lookupOptional(Class<T> clazz) {
		return Optional.ofNullable(INSTANCE.centralLookup.lookup(clazz));
	}

	@Nonnull
	public static <T> Collection<? extends T> lookupAll(Class<T> clazz) {
		return INSTANCE.centralLookup.lookupAll(clazz);
	}

	/**
	 * If the service of specified EServiceType is not found in the lookup, a {@link NoSuchElementException} is thrown.
	 */
	public static <T extends ISchillerService> T lookupService(Class<T> serviceInterface, EServiceType type) {
		Collection<? extends T> services = lookupAll(serviceInterface);

		for (T service : services) {
			if (service.getServiceType() == type) {
				return service;
			}
		}

		throw new NoSuchElementException(String.format("No service of type %s available for %s", type, serviceInterface.getName()));
	}

	public static boolean exists(Class<?> classOfInterest) {
		return INSTANCE.centralLookup.lookup(classOfInterest) != null;
	}

	public static <T> void addLookupListener(Class<T> coi, LookupListener lookupListener) {
		@SuppressWarnings("unchecked")
		Lookup.Result<T> lookupResult = (Lookup.Result<T>) INSTANCE.registeredListeners.get(coi);
		// The first listener for a class creates the result. Later listeners for that class share
		// it, bound to the centralLookup current at that moment.
		if (lookupResult == null) {
			Lookup.Template<T> template = new Lookup.Template<>(coi);
			lookupResult = INSTANCE.centralLookup.lookup(template);
			INSTANCE.registeredListeners.put(coi, lookupResult);
		}
		lookupResult.addLookupListener(lookupListener);
	}

	/**
	 * Adds {@link LookupListener} to Lookup, and if the implementation of {@code coi} exists, the <code>resultChanged</code> method is called.
	 * @param coi the class of the implementation to be searched for
	 * @param lookupListener sent if implementation is found or changed.
	 * @return {@code true} if found object triggers the lookupListener, otherwise {@code false}
	 */
	public static <T> boolean addAndNotifyLookupListener(Class<T> coi, LookupListener lookupListener) {
		addLookupListener(coi, lookupListener);
		if (exists(coi)) {
			Lookup.Template<T> template = new Lookup.Template<>(coi);
			// The event carries a fresh result from the current centralLookup, not the shared one
			// stored for listeners.
			lookupListener.resultChanged(new LookupEvent(INSTANCE.centralLookup.lookup(template)));
			return true;
		} else {
			return false;
		}
	}

	public static <T> void removeLookupListener(Class<T> coi, LookupListener lookupListener) {
		// Removing for a class that was never registered does nothing. The result stays in the map
		// even when it has no listeners left.
		if (INSTANCE.registeredListeners.containsKey(coi)) {
			Lookup.Result<?> lookupResult = INSTANCE.registeredListeners.get(coi);
			lookupResult.removeLookupListener(lookupListener);
		}
	}
}
