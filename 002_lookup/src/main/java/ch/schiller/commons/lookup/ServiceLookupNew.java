/*
 * Keeps one process-wide set of added instances, searched before a fallback system Lookup, and
 * caches each answer per class until the next change. add and remove change the set under the
 * class lock, clear the cache, then call resultChanged(null) on every listener registered for a
 * class the object is an instance of. The query methods, synchronized on the class, search the
 * local set first, then systemLookup, and store results in LookupCache; removeSystemLookup and
 * addSystemLookup swap the fallback and clear the cache. Call counts and elapsed nanoseconds build
 * up per query kind, and printDebugInfo logs their averages.
 */
package ch.schiller.commons.lookup;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.commons.service.ISchillerService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.openide.util.Lookup;
import org.openide.util.LookupListener;
import org.slf4j.LoggerFactory;

public final class ServiceLookupNew {
	
	
	/**
	 * Updated only inside static synchronized methods, so the class lock guards them;
	 * lookupService counts only calls that return a service.
	 */
	private static long counterLookup = 0; 
	private static long nanosLookup = 0; 
	private static long counterLookupAll = 0; 
	private static long nanosLookupAll = 0;
	private static long counterLookupService = 0; 
	private static long nanosLookupService = 0;
	
	private static final ServiceLookupNew INSTANCE = new ServiceLookupNew();
	
	/**
	 * Keyed by class of interest; a listener fires when an added or removed object is an instance
	 * of its key, so a key of Object.class fires on every change.
	 */
	private final Map<Class<?>, Set<LookupListener>> registeredListeners;
	/**
	 * Membership follows equals and hashCode, so adding an object equal to one already present
	 * throws instead of storing it twice.
	 */
	private final Set<Object> lookup;
	private final LookupCache cache;
	/**
	 * Searched after the added instances; {@link Lookup#EMPTY} while the system lookup is detached.
	 */
	private Lookup systemLookup;

	private ServiceLookupNew() {
        // Concurrent, so listeners can be registered while add or remove tells them.
        registeredListeners = new ConcurrentHashMap<>();
        lookup = Collections.synchronizedSet(new HashSet<>());
        cache = new LookupCache();
        systemLookup = Lookup.getDefault();
    }

    public static synchronized void removeSystemLookup() {
        INSTANCE.systemLookup = Lookup.EMPTY;
        INSTANCE.cache.clear();
    }


    public static synchronized void addSystemLookup() {
        INSTANCE.systemLookup = Lookup.getDefault();
        INSTANCE.cache.clear();
    }

	public static void add(Object object) {
		// Lookups hold the same lock, so none caches an answer between the clear and the change.
		synchronized (ServiceLookupNew.class) {
			// invalidate cache
			INSTANCE.cache.clear();
			
		    // The cache has already been cleared when this throws, which only costs a later
		    // recomputation.
		    if (!INSTANCE.lookup.add(object)) {
		        throw new IllegalStateException("Lookup already has an entry for instance");
		    }
		}
	    // now inform interested listeners
	    for (Map.Entry<Class<?>, Set<LookupListener>> entry : INSTANCE.registeredListeners.entrySet()) {
	        // Listeners run outside the lock and receive a null event, so they must query again
	        // rather than read the event.
	        if (entry.getKey().isInstance(object)) {
	            for (LookupListener listener : entry.getValue()) {
	                listener.resultChanged(null);
                }
	        }
        }
	}

	public static void remove(Object object) {
		boolean removed;
		synchronized (ServiceLookupNew.class) {
			// invalidate cache
			INSTANCE.cache.clear();
			// Removing an absent object still clears the cache but notifies no listener.
			removed = INSTANCE.lookup.remove(object);
		}
		
		if (removed) {
	        // now inform interested listeners
	        for (Map.Entry<Class<?>, Set<LookupListener>> entry : INSTANCE.registeredListeners.entrySet()) {
	            if (entry.getKey().isInstance(object)) {
	                for (LookupListener listener : entry.getValue()) {
	                    listener.resultChanged(null);
	                }
	            }
	        }
	    }
	}

	/**
	 * If the class with the requested class of interest is not found, a {@link NoSuchElementException} is thrown.
	 */
	@Nonnull
	public static <T> T lookup(Class<T> clazz) {
		return lookupOptional(clazz).orElseThrow(() -> new NoSuchElementException(String.format("Service of type %s not found in lookup", clazz.getName())));
	}

	@SuppressWarnings("unchecked")
    @Nonnull
	public static synchronized <T> Optional<T> lookupOptional(Class<T> clazz) {
	    long startTime = System.nanoTime(); 

	    // check cache
	    if (INSTANCE.cache.lookupOptional(clazz) != null) {
	        nanosLookup += System.nanoTime() - startTime; 
	        counterLookup += 1; 
	        return INSTANCE.cache.lookupOptional(clazz);
	    }
	    
	    // The set's iteration order is unspecified, so when several local instances match, which
	    // one is returned is not fixed; any local match wins over the system lookup.
	    for (Object o : INSTANCE.lookup) {
	        if (clazz.isInstance(o)) {
	            nanosLookup += System.nanoTime() - startTime; 
	            counterLookup += 1; 
	            INSTANCE.cache.add(clazz, Optional.of((T)o));
	            return Optional.of((T)o);
	        }
        }
        
        Optional<T> systemValue = Optional.ofNullable(INSTANCE.systemLookup.lookup(clazz));
        nanosLookup += System.nanoTime() - startTime; 
        counterLookup += 1; 
        INSTANCE.cache.add(clazz, systemValue);
        return systemValue;
	}

	@SuppressWarnings("unchecked")
	@Nonnull
	public static synchronized <T> Collection<? extends T> lookupAll(Class<T> clazz) {
	    long startTime = System.nanoTime(); 
	    
	    // check cache
	    if (INSTANCE.cache.lookupAll(clazz) != null) {
	        nanosLookupAll += System.nanoTime() - startTime; 
	        counterLookupAll += 1; 	        
	        return INSTANCE.cache.lookupAll(clazz);
	    }
	    
	    // Local and system matches merge into one HashSet, so equal objects found in both appear
	    // once and order is lost; the same set is cached and handed to every later caller until a
	    // clear.
	    Set<T> objects = new HashSet<>();
	    for (Object o : INSTANCE.lookup) {
            if (clazz.isInstance(o)) {
                objects.add((T) o);
            }
        }
        objects.addAll(INSTANCE.systemLookup.lookupAll(clazz));
	    
	    nanosLookupAll += System.nanoTime() - startTime; 
        counterLookupAll += 1; 
        INSTANCE.cache.add(clazz, objects);
	    return objects;
	}

	/**
	 * If the service of specified EServiceType is not found in the lookup, a {@link NoSuchElementException} is thrown.
	 */
	public static synchronized <T extends ISchillerService> T lookupService(Class<T> serviceInterface, EServiceType type) {
	    long startTime = System.nanoTime(); 
	    
		Collection<? extends T> services = lookupAll(serviceInterface);
		INSTANCE.cache.add(serviceInterface, services);
		
		// Returns the first match by ==, so with several services of one type the choice follows
		// the set's unspecified order.
		for (T service : services) {
			if (service.getServiceType() == type) {
                nanosLookupService += System.nanoTime() - startTime; 
	            counterLookupService += 1; 
				return service;
			}
		}
        
		throw new NoSuchElementException(String.format("No service of type %s available for %s", type, serviceInterface.getName()));
	}

	public static boolean exists(Class<?> classOfInterest) {
		// Goes through lookupOptional, so a check also fills the cache and counts in the
		// statistics.
		return lookupOptional(classOfInterest).isPresent();
	}

	/**
	 * Adds {@link LookupListener} to Lookup, and if the implementation of {@code coi} exists, the <code>resultChanged</code> method is called.
	 * @param coi the class of the implementation to be searched for
	 * @param lookupListener sent if implementation is found or changed.
	 */
	public static <T> void addAndNotifyLookupListener(Class<T> coi, LookupListener lookupListener) {
		addLookupListener(coi, lookupListener);
		// Registering before the check means an add in between is not missed, though the listener
		// may then be called twice.
		if (exists(coi)) {
			lookupListener.resultChanged(null);
		}
	}

    public static <T> void addLookupListener(Class<T> coi, LookupListener lookupListener) {
        // The listener set is created once per class; registering the same listener twice keeps a
        // single entry.
        INSTANCE.registeredListeners.computeIfAbsent(coi, key -> ConcurrentHashMap.newKeySet()).add(lookupListener);
    }
	/**
	 * An unknown class is ignored, and an emptied set stays in the map.
	 */
	public static <T> void removeLookupListener(Class<T> coi, LookupListener lookupListener) {
		if (INSTANCE.registeredListeners.containsKey(coi)) {
			Set<LookupListener> set = INSTANCE.registeredListeners.get(coi);
			set.remove(lookupListener);
		}
	}
	
	public static void printDebugInfo() {
	    // Average milliseconds are total nanos divided by max(1, count), then by 1e6: 3 calls
	    // totalling 4,500,000 ns give 1,500,000 ns, logged as 1.5 ms; zero calls log 0 instead of
	    // dividing by zero.
	    LoggerFactory.getLogger(ServiceLookupNew.class).error("LookupOptional: #{}, {} ms", counterLookup, (nanosLookup/Math.max(1, counterLookup))/1e+6);
        LoggerFactory.getLogger(ServiceLookupNew.class).error("LookupAll: #{}, {} ms", counterLookupAll, (nanosLookupAll/Math.max(1, counterLookupAll))/1e+6);
        LoggerFactory.getLogger(ServiceLookupNew.class).error("ServiceLookup: #{}, {} ms", counterLookupService, (nanosLookupService/Math.max(1, counterLookupService))/1e+6);
	}
	
	/**
	 * The plain HashMaps are read and written only from methods holding the class lock; clear
	 * additionally locks the cache object itself.
	 */
	private class LookupCache {
	    
	    private final Map<Class<?>, Optional<?>> lookupOptionalCache;
	    private final Map<Class<?>, Collection<?>> lookupAllCache;
	    
        public LookupCache() {
            super();
            this.lookupOptionalCache = new HashMap<>();
            this.lookupAllCache = new HashMap<>();
        }
	    
        public synchronized void clear() {
            lookupOptionalCache.clear();
            lookupAllCache.clear();
        }
        
        @SuppressWarnings("unchecked")
        public <T> Optional<T> lookupOptional(Class<T> clazz) {
            // containsKey keeps a stored Optional.empty() apart from a miss, which is reported as
            // null to the caller.
            if (lookupOptionalCache.containsKey(clazz)) {
                return (Optional<T>) lookupOptionalCache.get(clazz);
            } else {
                return null;
            }
        }
        
        @SuppressWarnings("unchecked")
        public <T> Collection<? extends T> lookupAll(Class<T> clazz) {
            if (lookupAllCache.containsKey(clazz)) {
                return (Collection<? extends T>) lookupAllCache.get(clazz);
            } else {
                return null;
            }
        }

        public <T> void add(Class<T> clazz, Optional<T> cacheValue) {
            lookupOptionalCache.put(clazz, cacheValue);
        }
        
        /**
         * Holds the caller's collection as given, so the set built by lookupAll becomes the cached
         * value.
         */
        public <T> void add(Class<T> clazz, Collection<? extends T> cacheValue) {
            lookupAllCache.put(clazz, cacheValue);
        }
	    
	}
    
}
