/*
 * Exercises the stream and file helpers against a temporary folder: a CSV writer, a
 * modification-time comparator, a sysfs-style GPIO output, a byte stream that cycles without end,
 * a URL stream that reopens its source at the end, and a tee that copies writes to two streams.
 * The URL tests use a file URL and a custom handler whose stream returns at most two bytes per
 * bulk read and counts its closes.
 */
package ch.schiller.commons.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoTest {

    @TempDir
    Path folder;

    @Test
    void cvsWriterWritesHeaderAndRows() throws IOException {
        Path file = folder.resolve("log.csv");
        try (CVSWriter writer = new CVSWriter(file, "time", "value")) {
            writer.writeRow("1", "a");
            // The rows are read back while the writer is still open, so the header and each row
            // must already be written through to the file.
            assertEquals(List.of("time,value", "1,a"), Files.readAllLines(file));
        }
    }

    @Test
    void fileAgeComparatorOrdersByModificationTime() throws IOException {
        Path older = Files.createFile(folder.resolve("older"));
        Path newer = Files.createFile(folder.resolve("newer"));
        Files.setLastModifiedTime(older, FileTime.fromMillis(1000));
        Files.setLastModifiedTime(newer, FileTime.fromMillis(2000));
        List<Path> paths = new ArrayList<>(List.of(newer, older));

        // A modification time of 1000 ms sorts before 2000 ms when oldest first, and after it when
        // newest first.
        paths.sort(FileAgeComparator.OLDEST_FIRST);
        assertEquals(List.of(older, newer), paths);
        paths.sort(FileAgeComparator.NEWEST_FIRST);
        assertEquals(List.of(newer, older), paths);
        // A path without a file has no modification time to compare, and the comparator reports
        // this as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> FileAgeComparator.OLDEST_FIRST.compare(older, folder.resolve("missing")));
    }

    @Test
    void outputGpioExportsAndSetsValue() throws IOException {
        // The temporary folder stands in for /sys/class/gpio; it does not create gpio17 on export.
        OutputGPIO unexported = new OutputGPIO(folder, 17);
        // OutputGPIO takes the base folder as a parameter. Without a gpio17 folder, the
        // constructor writes the pin number into "export", and setValue finds nothing to write to
        // and returns false.
        assertEquals("17", Files.readString(folder.resolve("export")));
        assertFalse(unexported.setValue(true));

        Files.delete(folder.resolve("export"));
        Path gpio = Files.createDirectory(folder.resolve("gpio17"));
        // With gpio17 already present, no export is written. setValue writes "1" or "0" into its
        // value file and returns true.
        OutputGPIO exported = new OutputGPIO(folder, 17);
        assertFalse(Files.exists(folder.resolve("export")));
        assertTrue(exported.setValue(true));
        assertEquals("1", Files.readString(gpio.resolve("value")));
        assertTrue(exported.setValue(false));
        assertEquals("0", Files.readString(gpio.resolve("value")));
    }

    @Test
    void repeatingByteInputStreamRepeatsWithoutEnd() throws IOException {
        try (InputStream input = new RepeatingByteInputStream(new byte[]{1, 2, (byte) 0xff})) {
            // Trace over {1, 2, 0xff}: the single read takes 1. The bulk read of six goes on from
            // there with 2, 0xff, 1, 2, 0xff, 1, and the next reads give 2 and 0xff again.
            assertEquals(1, input.read());
            byte[] buffer = new byte[6];
            assertEquals(6, input.read(buffer, 0, 6));
            assertArrayEquals(new byte[]{2, (byte) 0xff, 1, 2, (byte) 0xff, 1}, buffer);
            assertEquals(2, input.read());
            // The byte 0xff comes back as 255, not as -1, so it is not taken for end of stream.
            assertEquals(0xff, input.read());
        }
        // An empty pattern has nothing to repeat and is refused.
        assertThrows(IllegalArgumentException.class, () -> new RepeatingByteInputStream(new byte[0]));
    }

    @Test
    void restartingUrlInputStreamReopensAtEnd() throws IOException {
        Path file = Files.writeString(folder.resolve("data"), "ab");
        try (InputStream input = new RestartingURLInputStream(file.toUri().toURL())) {
            assertEquals('a', input.read());
            assertEquals('b', input.read());
            // After "ab" the stream reopens the file instead of ending, so the third read gives
            // 'a' again.
            assertEquals('a', input.read());
            byte[] buffer = new byte[2];
            // A bulk read stops at the end of the current opening. Only "b" is left, so it returns
            // 1, and the next call, after reopening, fills both bytes with "ab".
            assertEquals(1, input.read(buffer));
            assertEquals(2, input.read(buffer));
            assertEquals("ab", new String(buffer, StandardCharsets.US_ASCII));
        }
    }

    @Test
    void restartingUrlInputStreamReadsDataStillOnItsWayAndClosesIt() throws IOException {
        AtomicInteger closes = new AtomicInteger();
        // A custom URLStreamHandler lets the test supply its own connection and stream behind an
        // ordinary URL.
        URL url = new URL(null, "chunks:data", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        // Like a network stream: two bytes arrive at a time and available() is 0.
                        ByteArrayInputStream data = new ByteArrayInputStream("abcd".getBytes(StandardCharsets.US_ASCII));
                        return new InputStream() {
                            @Override
                            public int read() {
                                return data.read();
                            }

                            @Override
                            public int read(byte[] b, int off, int len) {
                                // Caps each bulk read at two bytes, so "abcd" takes two reads
                                // before end of stream.
                                return data.read(b, off, Math.min(len, 2));
                            }

                            @Override
                            public void close() {
                                closes.incrementAndGet();
                            }
                        };
                    }
                };
            }
        });
        StringBuilder text = new StringBuilder();
        try (InputStream input = new RestartingURLInputStream(url)) {
            byte[] buffer = new byte[4];
            for (int i = 0; i < 3; i++) {
                // Reads of four yield "ab", then "cd", then, after end of stream and reopening,
                // "ab". A short read is not taken as the end; the stream restarts only at real end
                // of stream.
                text.append(new String(buffer, 0, input.read(buffer), StandardCharsets.US_ASCII));
            }
        }
        assertEquals("abcdab", text.toString());
        // Two closes: the first stream when it is replaced at its end, the second when the try
        // block closes the outer stream.
        assertEquals(2, closes.get());
    }

    @Test
    void teeOutputStreamWritesToBothStreams() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        ByteArrayOutputStream branch = new ByteArrayOutputStream();
        // The tee is closed before the checks; both targets receive the single byte and the array
        // alike.
        try (TeeOutputStream tee = new TeeOutputStream(target, branch)) {
            tee.write('x');
            tee.write("yz".getBytes(StandardCharsets.US_ASCII));
        }
        assertEquals("xyz", target.toString(StandardCharsets.US_ASCII));
        assertEquals("xyz", branch.toString(StandardCharsets.US_ASCII));
    }
}
