package ch.schiller.commons.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to the given directory for file system events and triggers the callback. Only listens to modified events by default.
 * <p>
 *     Callbacks are introduced, because listening to the directory should cause a scan of all files, not only files that
 *     change in the future. The callback provides the user of the interface with an opportunity to scan for existing
 *     files if necessary.
 * </p>
 */
@ParametersAreNonnullByDefault
public final class DirectoryListener {

    private static final Logger LOG = LoggerFactory.getLogger(DirectoryListener.class);

    /*
     * Configuration
     */
    private final Path directory;
    private final IDirectoryChangeCallback callback;
    private final boolean checkExistingFiles;

    /*
     * State
     */
    private Thread listenerThread;
    private WatchService watchService;

    /**
     * The listener thread reads this set when it registers the directory and again for every batch
     * of events.
     */
    private Set<WatchEvent.Kind<?>> watchEvents = Collections.singleton(StandardWatchEventKinds.ENTRY_MODIFY);


    /**
     * Instantiates a new listener for the given directory that triggers the callback on the listener thread at
     * startup and whenever a file in that directory is modified.
     *
     * @param directory directory that will be listened on, must exist at startup
     * @param callback callback that should be triggered on /~modified file
     */
    public DirectoryListener(Path directory, IDirectoryChangeCallback callback) {
        this(directory, callback, true);
    }


    /**
     * Instantiates a new listener for the given directory.
     * @param directory directory that will be listened on, must exist at startup
     * @param callback callback that should be triggered on /~modified file
     * @param checkExistingFiles if existing files in the directory should be checked
     */
    public DirectoryListener(Path directory, IDirectoryChangeCallback callback, boolean checkExistingFiles) {
        Objects.requireNonNull(directory);
        Objects.requireNonNull(callback);
        this.directory = directory;
        this.callback = callback;
        this.checkExistingFiles = checkExistingFiles;
    }


    public Path getDirectory() {
        return directory;
    }

    public void setWatchEvents(WatchEvent.Kind<?>... events) {
        watchEvents = new HashSet<>(Arrays.asList(events));
    }

    /**
     * Starts listening of the given directory.
     */
    public synchronized void startListening() {
        // A second start while the thread is running is ignored, so there is only ever one
        // listener thread per instance.
        if (listenerThread != null) {
            return;
        }
        listenerThread = new Thread(new DirectoryChangeRunnable(), "DirectoryListener: " + directory);
        // The thread is a daemon, so a listener that is never stopped does not keep the JVM alive.
        listenerThread.setDaemon(true);
        listenerThread.start();
        LOG.debug(MessageFormat.format("Started directory listener for: {0}", directory));
    }

    /**
     * Stops listening and waits for the thread to end.
     */
    public synchronized void stopListening() {
        if (listenerThread == null) {
            return;
        }
        try {
            // The interrupt makes take() throw InterruptedException, which closes the watch
            // service and ends the loop. join waits for that to finish.
            listenerThread.interrupt();
            listenerThread.join();
            listenerThread = null;
            LOG.debug(MessageFormat.format("Stopped directory listener for: {0}", directory));
        } catch (InterruptedException ex) {
            // If the caller is interrupted while joining, listenerThread stays set, and a later
            // startListening returns without starting a thread.
            LOG.error("Interrupted while waiting for listener to stop", ex);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Callback for callers of the {@link DirectoryListener}.
     */
    @FunctionalInterface
    public interface IDirectoryChangeCallback {
        /**
         * Handle directory changed event on listener thread.
         */
        void directoryChanged(Path directory);
    }

    /**
     * Wrapper for {@link IDirectoryChangeCallback} that triggers the delegated callback only if the listened directory
     * contains files that match the filename filter.
     */
    public static final class FilteredDirectoryChangeCallback implements IDirectoryChangeCallback {
        private final IDirectoryChangeCallback next;
        private final DirectoryStream.Filter<Path> filenameFilter;

        public FilteredDirectoryChangeCallback(DirectoryStream.Filter<Path> filenameFilter, IDirectoryChangeCallback next) {
            this.next = next;
            this.filenameFilter = filenameFilter;
        }

        @Override
        public void directoryChanged(Path directory) {
            // The first matching entry is enough to decide, and the stream is closed right after.
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(directory, filenameFilter)) {
                if (directoryStream.iterator().hasNext()) {
                    next.directoryChanged(directory);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException("Error while filtering files in directory: " + directory, ex);
            }
        }
    }

    private final class DirectoryChangeRunnable implements Runnable {

        @Override
        public void run() {
            try {
                waitForEvents();
            } catch (IOException ex) {
                throw new UncheckedIOException("Error while watching for files in directory: " + directory, ex);
            }
        }

        private void waitForEvents() throws IOException {
            try {
                watchService = directory.getFileSystem().newWatchService();
                directory.register(watchService, watchEvents.toArray(new WatchEvent.Kind<?>[watchEvents.size()]));

                // The directory is registered before the existing files are scanned, so changes
                // made during the scan are still reported through the watch key.
                if (checkExistingFiles) {
                    checkExistingFiles();
                }

                do {
                    // This blocks until at least one key is signalled.
                    WatchKey watchKey = watchService.take();
                    if (watchKey.isValid()) {
                        boolean hasCorrectEventKind = false;
                        for (WatchEvent<?> event : watchKey.pollEvents()) {
                            // The events are drained completely. The callback fires at most once
                            // per key, however many matching events arrived.
                            hasCorrectEventKind |= watchEvents.contains(event.kind());
                        }

                        // The key is reset before the callback so it can be signalled again while
                        // the callback runs. Without a reset, no further events would be delivered
                        // for the directory.
                        watchKey.reset();

                        if (hasCorrectEventKind) {
                            callback.directoryChanged(directory);
                        }
                    }
                } while (!Thread.currentThread().isInterrupted());
            } catch (InterruptedException ignoredEx) {
                // The interrupt flag is restored for code that checks it after run returns.
                Thread.currentThread().interrupt();
            } catch (ClosedWatchServiceException ignoredEx) {
                Thread.currentThread().interrupt(); // restore interrupted state if closed directly
            } catch (IOException ex) {
                throw new UncheckedIOException("Error while watching for files in directory: " + directory, ex);
            } finally {
                // Closing the service releases the registration, however the loop ends.
                if (watchService != null) {
                    watchService.close();
                }
            }
        }

        private void checkExistingFiles() throws IOException {
            try (Stream<Path> stream = Files.list(directory)) {
                    // Any entry at all triggers the callback, with no filter applied. An empty
                    // directory does not.
                    if (stream.findFirst().isPresent()) {
                        callback.directoryChanged(directory);
                    }
            }
        }
    }

}
