package ch.schiller.commons.version;

/**
 * Converts a string representation of a version to a long value so that they
 * can be comparable. A few rules:
 *
 * <ul>
 * <li>versions are extracted left-to-right: major, minor, bugfix/patch and, for pre-releases, build</li>
 * <li>snapshots (minor part) and release candidates (build part) are pre-releases and use a
 * separate scheme that includes the build number</li>
 * <li>versions are represented as a single value</li>
 * </ul>
 */
public class UpdatableVersionConverter extends AbstractVersionConverter {

    /**
     * Converts a string representation to the according long value.
     *
     * @param versionString string version (dot-separated, e.g. x[.y[.z[.build]]])
     * @return id as long value
     */
    @Override
    public long getVersionId(final String versionString) {
        // Release scale is major×10000 + minor×100 + patch, so "1.2.3" gives 10203. Pre-release
        // scale is major×1000000 + minor×10000 + patch×100 + build. For example, "1.2.3.RC4" gives
        // 1020304, and "1.2-SNAPSHOT.3" gives 1020300.
        final String[] parts = versionString.split("\\.");
        String major = "";
        String minor = "";
        String patch = "";
        String build = "";

        // 1.2.3
        if (parts.length > 0 && !isEmpty(parts[0])) {
            major = parts[0];
        }
        if (parts.length > 1 && !isEmpty(parts[1])) {
            minor = parts[1];
        }
        if (parts.length > 2 && !isEmpty(parts[2])) {
            patch = parts[2];
        }

        // 1.2.3.4
        if (parts.length > 3 && !isEmpty(parts[3])) {
            build = parts[3];

        }
        if (minor.endsWith(SUFFIX_SNAPSHOT) || build.contains(SUFFIX_RELEASE_CANDIDATE)) {
            return getUnreleasedVersionId(major, minor, patch, build);
        } else {
            return getReleaseVersionId(major, minor, patch);
        }
    }

    private long getUnreleasedVersionId(String major, String minor, String patch, String build) {
        long id = 0;
        if (!isEmpty(major)) {
            id += Long.parseLong(major) * (1000L * 1000);
        }
        if (!isEmpty(minor)) {
            id += Long.parseLong(minor.replace(SUFFIX_SNAPSHOT, "")) * (10L * 1000);
        }
        if (!isEmpty(patch)) {
            id += Long.parseLong(patch) * 100L;
        }
        if (!isEmpty(build)) {
            // Only "RC" is stripped, so "RC4" adds 4. Any other text makes parseLong throw.
            id += Long.parseLong(build.replace(SUFFIX_RELEASE_CANDIDATE, ""));
        }

        return id;
    }

    private long getReleaseVersionId(String major, String minor, String patch) {
        long id = 0;
        if (!isEmpty(major)) {
            id += Long.parseLong(major) * (10L * 1000);
        }

        if (!isEmpty(minor)) {
            id += Long.parseLong(minor) * (10L * 10);
        }

        if (!isEmpty(patch)) {
            id += Long.parseLong(patch);
        }
        return id;
    }
}
