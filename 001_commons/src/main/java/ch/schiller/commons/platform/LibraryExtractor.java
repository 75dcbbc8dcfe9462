package ch.schiller.commons.platform;

import ch.schiller.commons.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Resolves a native library to an absolute file path. Lookup order is /usr/lib, then
 * "japi.library.path", then class loader resources.
 */
public final class LibraryExtractor {
    private static final String DYLIB_ENDING = ".dylib";
    private static final String JNILIB_ENDING = ".jnilib";
    private static final String EMBEDDED_LIBRARY_BASEPATH = "/usr/lib";

    private LibraryExtractor() {
    }

    /**
     * Looks up a native library and returns its absolute path.
     * A library found in /usr/lib or in the folder given by the system property "japi.library.path"
     * is used as is. Otherwise the library is looked up as a resource depending on the current
     * operating system and architecture and, if it is not a plain file, copied to a temporary location.
     * <p>
     * The resource structure looks like this:
     * <ul>
     * <li><tt>basePath/darwin/libcapstone.dylib</tt>: native library for MacOS</li>
     * <li><tt>basePath/linux-i386/libcapstone.so</tt>: native library for Linux, 32bit</li>
     * <li><tt>basePath/linux-amd64/libcapstone.so</tt>: native library for Linux, 64bit</li>
     * <li><tt>basePath/win32-x86/libcapstone.dll</tt>: native library for Windows, 32bit</li>
     * </ul>
     *
     * @param loader        loader to use to load the native library
     * @param basePath      base folder for native libraries
     * @param libraryName   name of the native library
     * @return The absolute path of the library
     */
    public static String extractNativeLibraryFromJar(ClassLoader loader, String basePath, String libraryName) {
        // mapLibraryName adds the platform prefix and ending, e.g. "capstone" becomes
        // "libcapstone.so" on Linux and "capstone.dll" on Windows.
        final String libname = System.mapLibraryName(libraryName);
        if (Files.exists(Paths.get(EMBEDDED_LIBRARY_BASEPATH, libname))) {
            return Paths.get(EMBEDDED_LIBRARY_BASEPATH, libname).toAbsolutePath().toString();
        }

        final String schillerLibraryPath = System.getProperty("japi.library.path");
        // A blank property skips this step, so the name is never resolved against the working
        // directory here.
        if ((Strings.isNotBlank(schillerLibraryPath) && Files.exists(Paths.get(schillerLibraryPath, libname)))) {
            return Paths.get(schillerLibraryPath, libname).toAbsolutePath().toString();
        }

        final String arch = System.getProperty("os.arch");
        final String resourceName = getNativeLibraryResourcePath(EPlatform.getOSType(), basePath, arch) + '/' + libname;
        // Never null here: lookupLibraryResource throws UnsatisfiedLinkError when nothing is
        // found.
        URL libraryUrl = lookupLibraryResource(loader, resourceName);


        File libraryPath;
        if (Strings.equalsIgnoreCase(libraryUrl.getProtocol(), "file")) {
            try {
                // Going through URI decodes escapes such as %20. The raw-path fallback keeps them,
                // which is why existence is checked next.
                libraryPath = new File(new URI(libraryUrl.toString()));
            } catch (URISyntaxException e) {
                libraryPath = new File(libraryUrl.getPath());
            }
            if (!libraryPath.exists()) {
                throw new IllegalStateException("File URL " + libraryUrl + " could not be properly decoded");
            }
        } else {
            // A resource inside a jar has no file path, so it is copied out to a file that can be
            // loaded.
            libraryPath = extractFileToTempDir(libraryUrl, libname);
        }


        return libraryPath.getAbsolutePath();
    }

    /**
     * Every call writes a new temp file, deleted when the JVM exits. On IOException the partly
     * written file is left for that exit hook.
     */
    private static File extractFileToTempDir(URL resourceUrl, String targetName) {
        File libraryFile;
        try {
            // A null suffix makes createTempFile append ".tmp", so only on Windows does the copy
            // keep a library ending.
            libraryFile = File.createTempFile(targetName, EPlatform.isWindows() ? ".dll" : null);
            libraryFile.deleteOnExit();
            try (InputStream is = resourceUrl.openStream();
                 FileOutputStream fos = new FileOutputStream(libraryFile)) {
                byte[] buf = new byte[1024];
                int count;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = is.read(buf, 0, buf.length)) > 0) {
                    fos.write(buf, 0, count);
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Failed to create temporary file for jnidispatch library: " + ex);
        }
        return libraryFile;
    }

    /**
     * On macOS a missing .dylib is retried as .jnilib and a missing .jnilib as .dylib. The error
     * reports the last name tried.
     */
    private static URL lookupLibraryResource(ClassLoader loader, String resourceName) {
        String resName = resourceName;
        URL url = loader.getResource(resName);
        if (url == null && EPlatform.isMac() && resName.endsWith(DYLIB_ENDING)) {
            resName = resName.substring(0, resName.lastIndexOf(DYLIB_ENDING)) + JNILIB_ENDING;
            url = loader.getResource(resName);
        }
        if (url == null && EPlatform.isMac() && resName.endsWith(JNILIB_ENDING)) {
            resName = resName.substring(0, resName.lastIndexOf(JNILIB_ENDING)) + DYLIB_ENDING;
            url = loader.getResource(resName);
        }
        if (url == null) {
            throw new UnsatisfiedLinkError("Library (" + resName + ") not found in resource path");
        }
        return url;
    }


    /**
     * For example (LINUX, "native", "x86_64") gives "native/linux-amd64" and (WINDOWS, "native",
     * "i386") gives "native/win32-x86". Unmapped architectures pass through lowercased. macOS
     * ignores the architecture.
     */
    static String getNativeLibraryResourcePath(EPlatform osType, String basePath, String architecture) {
        // Locale.ROOT keeps lowercasing independent of the default locale; under a Turkish locale
        // "I" would not become "i".
        String arch = architecture.toLowerCase(Locale.ROOT);
        String osPrefix;
        switch (osType) {
            case WINDOWS:
                if ("i386".equals(arch)) {
                    arch = "x86";
                }
                osPrefix = "win32-" + arch;
                break;
            case MAC:
                osPrefix = "darwin";
                break;
            case LINUX:
                // map the java architecture names to the folder names used for Linux
                switch (arch) {
                    case "x86":
                        arch = "i386";
                        break;
                    case "x86_64":
                        arch = "amd64";
                        break;
                    case "arm":
                        arch = "armv7";
                        break;
                }
                osPrefix = "linux-" + arch;
                break;
            default:
                throw new UnsupportedOperationException("Unsupported platform for library extraction: " + osType);
        }
        return basePath + '/' + osPrefix;
    }
}
