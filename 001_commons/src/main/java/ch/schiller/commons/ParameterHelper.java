/*
 * Argument checks that throw IllegalArgumentException naming the parameter; zero passes, only
 * negative values are rejected.
 */
package ch.schiller.commons;

public final class ParameterHelper {

    private ParameterHelper() {
    }

    public static void checkPositiveOrZero(long parameterValue, String parameterName) {
        if (parameterValue < 0L) {
            throw new IllegalArgumentException("Parameter '" + parameterName + "' cannot be negative");
        }
    }
}
