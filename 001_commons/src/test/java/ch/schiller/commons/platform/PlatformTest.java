/*
 * Checks native library lookup, platform detection and the process and cache helpers. The library
 * tests build class loaders with a null parent, so the resource is seen only in the given folder
 * or jar, and place the library under the path LibraryExtractor derives for the running platform
 * and architecture. Several tests assume a Linux host: they assert the platform and run /bin/echo
 * and /bin/false.
 */
package ch.schiller.commons.platform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformTest {

    private static final String LIBRARY = "schillertest";
    /**
     * The full resource name is the platform folder followed by the file name
     * System.mapLibraryName gives, such as libschillertest.so on Linux.
     */
    private static final String RESOURCE = LibraryExtractor.getNativeLibraryResourcePath(
            EPlatform.getOSType(), "native", System.getProperty("os.arch")) + '/' + System.mapLibraryName(LIBRARY);

    @TempDir
    Path folder;

    @Test
    void libraryExtractorFindsPlainFileResource() throws IOException {
        Path library = folder.resolve(RESOURCE);
        Files.createDirectories(library.getParent());
        Files.write(library, new byte[]{1});
        try (URLClassLoader loader = new URLClassLoader(new URL[]{folder.toUri().toURL()}, null)) {
            // A resource that is a plain file on disk is used where it lies; the returned path is
            // the file itself.
            assertEquals(library.toString(), LibraryExtractor.extractNativeLibraryFromJar(loader, "native", LIBRARY));
        }
    }

    @Test
    void libraryExtractorCopiesJarResourceToTempFile() throws IOException {
        Path jar = folder.resolve("native.jar");
        try (JarOutputStream output = new JarOutputStream(Files.newOutputStream(jar))) {
            output.putNextEntry(new ZipEntry(RESOURCE));
            output.write(new byte[]{1, 2, 3});
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, null)) {
            Path copy = Paths.get(LibraryExtractor.extractNativeLibraryFromJar(loader, "native", LIBRARY));
            // A library inside a jar cannot be loaded from there, so it is copied out. The
            // returned path differs from the jar and holds the same bytes.
            assertNotEquals(jar, copy);
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy));
        }
    }

    @Test
    void libraryExtractorPrefersLibraryPathPropertyAndFailsWithoutLibrary() throws IOException {
        Path library = Files.createFile(folder.resolve(System.mapLibraryName(LIBRARY)));
        // No URLs and a null parent, so this loader finds no library resource at all.
        ClassLoader empty = new URLClassLoader(new URL[0], null);
        try {
            System.setProperty("japi.library.path", folder.toString());
            // The japi.library.path property is consulted before the class loader: with the folder
            // set, the file there is returned although the loader is empty.
            assertEquals(library.toString(), LibraryExtractor.extractNativeLibraryFromJar(empty, "native", LIBRARY));
            System.setProperty("japi.library.path", " ");
            // With only blank text in the property and no resource in the loader, the lookup ends
            // in UnsatisfiedLinkError.
            assertThrows(UnsatisfiedLinkError.class, () -> LibraryExtractor.extractNativeLibraryFromJar(empty, "native", LIBRARY));
        } finally {
            // Clearing the system property in finally keeps it from leaking into other tests in
            // the same JVM.
            System.clearProperty("japi.library.path");
        }
    }

    @Test
    void resourcePathMapsEachPlatform() {
        // Architecture names map to folder suffixes: i386 becomes x86 on Windows, and X86_64
        // becomes amd64 and arm becomes armv7 on Linux. Mac uses "darwin" whatever the
        // architecture, and OTHER has no folder and throws.
        assertEquals("n/win32-x86", LibraryExtractor.getNativeLibraryResourcePath(EPlatform.WINDOWS, "n", "i386"));
        assertEquals("n/darwin", LibraryExtractor.getNativeLibraryResourcePath(EPlatform.MAC, "n", "aarch64"));
        assertEquals("n/linux-amd64", LibraryExtractor.getNativeLibraryResourcePath(EPlatform.LINUX, "n", "X86_64"));
        assertEquals("n/linux-armv7", LibraryExtractor.getNativeLibraryResourcePath(EPlatform.LINUX, "n", "arm"));
        assertEquals("n/linux-aarch64", LibraryExtractor.getNativeLibraryResourcePath(EPlatform.LINUX, "n", "aarch64"));
        assertThrows(UnsupportedOperationException.class,
                () -> LibraryExtractor.getNativeLibraryResourcePath(EPlatform.OTHER, "n", "x86"));
    }

    @Test
    void platformIsLinuxHere() {
        assertTrue(PlatformUtils.IS_OS_LINUX);
        assertEquals(EPlatform.LINUX, EPlatform.getOSType());
        assertFalse(EPlatform.isWindows() || EPlatform.isMac());
    }

    @Test
    void platformUtilsSyncsAndClearsCaches() {
        assertTrue(PlatformUtils.flushDiskCache());
        // Dropping caches means writing /proc/sys/vm/drop_caches, which usually needs root. The
        // expected result therefore follows whether that file is writable for the test.
        assertEquals(Files.isWritable(Paths.get("/proc/sys/vm/drop_caches")), PlatformUtils.clearOSCaches());
    }

    @Test
    void forkAndWaitReturnsOutputOrThrows() throws IOException {
        // The child's standard output comes back line by line; echo prints "a b" as one line.
        assertEquals(List.of("a b"), ProcessUtils.forkAndWait(Paths.get("/bin/echo"), "a", "b"));
        // A non-zero exit and a missing executable are both reported as IOException.
        assertThrows(IOException.class, () -> ProcessUtils.forkAndWait(Paths.get("/bin/false")));
        assertThrows(IOException.class, () -> ProcessUtils.forkAndWait(folder.resolve("missing")));
    }
}
