/*
 * Base for converters that map version strings to comparable long ids, sharing suffix constants
 * and a null-or-empty check.
 */
package ch.schiller.commons.version;

public abstract class AbstractVersionConverter {

    public static final String SUFFIX_SNAPSHOT = "-SNAPSHOT";
    public static final String SUFFIX_RELEASE_CANDIDATE = "RC";

    public abstract long getVersionId(String versionString);

    protected boolean isEmpty(final String str) {
        return str == null || str.isEmpty();
    }
}
