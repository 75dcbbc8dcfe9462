package ch.schiller.commons;

/**
 * Null-safe helpers for {@link String}s.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * @return true if the string is neither null, empty nor whitespace only
     */
    public static boolean isNotBlank(String str) {
        return str != null && !str.isBlank();
    }

    /**
     * @return true if both strings are null or equal ignoring the case
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }
}
