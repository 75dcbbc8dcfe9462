/*
 * Runs DirectoryListener against a temporary folder. It must call back once for the files already
 * present on start, again when a file changes, and no more after stopListening. The filtered
 * callback is driven directly, without a listener, to check that it forwards the directory only
 * when an entry matches its filter.
 */
package ch.schiller.commons.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryListenerTest {

    @TempDir
    Path folder;

    @Test
    void callsBackForExistingFilesAndChangesUntilStopped() throws Exception {
        Path file = Files.writeString(folder.resolve("data.txt"), "1");
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        // The callback records the directory and the thread it ran on, so the test also pins the
        // name of the listener thread.
        DirectoryListener listener = new DirectoryListener(folder,
                directory -> calls.add(directory + " " + Thread.currentThread().getName()));

        listener.startListening();
        String expected = folder + " DirectoryListener: " + folder;
        // Polling with a timeout lets the background thread deliver without a fixed sleep; a null
        // from poll would fail the equality.
        assertEquals(expected, calls.poll(10, TimeUnit.SECONDS));
        Files.writeString(file, "2");
        assertEquals(expected, calls.poll(10, TimeUnit.SECONDS));

        listener.stopListening();
        // Clears anything delivered before the stop, so the final check sees only later calls.
        calls.clear();
        Files.writeString(file, "3");
        // 500 ms without a call after the write is taken to mean the stopped listener no longer
        // calls back.
        assertNull(calls.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void filteredCallbackPassesOnlyWhenMatchingFileExists() throws IOException {
        List<Path> calls = new ArrayList<>();
        DirectoryListener.IDirectoryChangeCallback callback = new DirectoryListener.FilteredDirectoryChangeCallback(
                entry -> entry.toString().endsWith(".txt"), calls::add);

        Files.createFile(folder.resolve("data.log"));
        // Only data.log exists, so the ".txt" filter matches nothing and the call is not passed
        // on.
        callback.directoryChanged(folder);
        assertTrue(calls.isEmpty());

        Files.createFile(folder.resolve("data.txt"));
        callback.directoryChanged(folder);
        assertEquals(List.of(folder), calls);
    }
}
