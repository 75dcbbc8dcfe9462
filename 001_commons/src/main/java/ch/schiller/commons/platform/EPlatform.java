package ch.schiller.commons.platform;

/**
 * Operating system types, the current one taken from the flags of {@link PlatformUtils}.
 */
public enum EPlatform {
    WINDOWS, MAC, LINUX, OTHER;

    private static final EPlatform OS_TYPE = PlatformUtils.IS_OS_WINDOWS ? WINDOWS
            : PlatformUtils.IS_OS_MAC_OSX ? MAC
            : PlatformUtils.IS_OS_LINUX ? LINUX
            : OTHER;

    public static EPlatform getOSType() {
        return OS_TYPE;
    }

    public static boolean isWindows() {
        return OS_TYPE == WINDOWS;
    }

    public static boolean isMac() {
        return OS_TYPE == MAC;
    }
}
