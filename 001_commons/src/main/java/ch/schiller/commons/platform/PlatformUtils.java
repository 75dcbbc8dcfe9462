/*
 * Detects the host operating system once, during class initialization, from the "os.name" and
 * "os.version" system properties, and offers two disk-cache helpers. Windows is recognized only
 * for the version prefixes 6.1, 6.2, 6.3 and 10.0, while macOS and Linux are matched by name
 * prefix alone. clearOSCaches runs flushDiskCache first, then writes to /proc/sys/vm/drop_caches,
 * and both turn an IOException into a false result.
 */
package ch.schiller.commons.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PlatformUtils {

    private static final String OS_NAME_WINDOWS_PREFIX = "Windows";
    private static final String OS_NAME_MACOSX_PREFIX = "Mac OS X";
    private static final String OS_NAME_LINUX_PREFIX = "Linux";

    /**
     * These must stay declared above the flags below, because static initializers run top-down and
     * the flags would otherwise read null; an absent property also gives null, which makes every
     * match false.
     */
    public static final String OS_NAME = getSystemProperty("os.name");
    public static final String OS_VERSION = getSystemProperty("os.version");

    public static final boolean IS_OS_WINDOWS_7 = isOSMatch(OS_NAME, OS_VERSION, OS_NAME_WINDOWS_PREFIX, "6.1");
    public static final boolean IS_OS_WINDOWS_8 = isOSMatch(OS_NAME, OS_VERSION, OS_NAME_WINDOWS_PREFIX, "6.2");
    public static final boolean IS_OS_WINDOWS_8_1 = isOSMatch(OS_NAME, OS_VERSION, OS_NAME_WINDOWS_PREFIX, "6.3");
    public static final boolean IS_OS_WINDOWS_10 = isOSMatch(OS_NAME, OS_VERSION, OS_NAME_WINDOWS_PREFIX, "10.0");

    /**
     * Other Windows versions, e.g. name "Windows XP" with version "5.1", leave this false.
     */
    public static final boolean IS_OS_WINDOWS = IS_OS_WINDOWS_7 || IS_OS_WINDOWS_8 || IS_OS_WINDOWS_8_1 || IS_OS_WINDOWS_10;
    public static final boolean IS_OS_MAC_OSX = isOSMatch(OS_NAME, OS_NAME_MACOSX_PREFIX);
    /**
     * Accepts both "Linux" and "LINUX" as the name prefix.
     */
    public static final boolean IS_OS_LINUX = isOSMatch(OS_NAME, OS_NAME_LINUX_PREFIX) || isOSMatch(OS_NAME, OS_NAME_LINUX_PREFIX.toUpperCase());

    private PlatformUtils() {
    }

    private static boolean isOSMatch(String osName, String osVersion, String osNamePrefix, String osVersionPrefix) {
        if (osName == null || osVersion == null) {
            return false;
        }
        return osName.startsWith(osNamePrefix) && osVersion.startsWith(osVersionPrefix);
    }

    private static boolean isOSMatch(String osName, String osNamePrefix) {
        if (osName == null) {
            return false;
        }
        return osName.startsWith(osNamePrefix);
    }

    private static String getSystemProperty(String property) {
        return System.getProperty(property);
    }

    /**
     * Executes "/bin/sync" on the os to ensure that all caches are written to disk.
     *
     * @return true if successful
     */
    public static boolean flushDiskCache() {
        try {
            ProcessUtils.forkAndWait(Paths.get("/bin/sync"));
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Executes the necessary steps on the OS to clear all caches.
     *
     * @return true if successful
     */
    public static boolean clearOSCaches() {
        // Syncing first writes dirty pages to disk, since drop_caches only frees clean ones.
        if (!flushDiskCache()) {
            return false;
        }
        try (final OutputStream output = Files.newOutputStream(Paths.get("/proc/sys/vm/drop_caches"))) {
            // Writing '3' asks the Linux kernel to free the page cache as well as dentries and
            // inodes.
            output.write('3');
            output.flush();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
