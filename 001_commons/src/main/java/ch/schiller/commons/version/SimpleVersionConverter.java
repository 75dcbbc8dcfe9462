package ch.schiller.commons.version;

/**
 * Converts a string representation of a version to a long value so that they
 * can be comparable. It will extract the first 3 version parts:
 * <ul>
 * <li>major: digits are taken and multiplied by 10000</li>
 * <li>minor: digits are taken and multiplied by 100</li>
 * <li>bugfix/patch: digits are used as is</li>
 * </ul>
 *
 */
public class SimpleVersionConverter extends AbstractVersionConverter {

    /**
     * Converts a string representation to the according long value. The snapshot suffix of the
     * minor and patch part is ignored, so snapshots get the same value as the release.
     *
     * @param version string version (dot-separated, SHOULD only use 3 parts, e.g. x[.y[.z]])
     * @return id as long value
     */
    @Override
    public long getVersionId(final String version) {
        // Example: "1.2.3" gives 10000 + 200 + 3 = 10203, and "1.2-SNAPSHOT" gives 10200, the same
        // as "1.2". Parts after the third are ignored. Ordering holds only while minor and patch
        // stay below 100: "1.100" equals "2.0".
        final String[] versionStringParts = version.split("\\.");
        long versionId = extractMajorDigits(versionStringParts);
        versionId += extractMinorDigits(versionStringParts);
        versionId += extractPatchDigits(versionStringParts);
        return versionId;
    }

    private long extractMajorDigits(final String[] versionStringParts) {
        if (versionStringParts.length <= 0) {
            return 0L;
        }

        final String majorVersion = versionStringParts[0];
        // Only minor and patch have the snapshot suffix removed. Any other non-digit text in a
        // part makes parseLong throw NumberFormatException.
        return majorVersion.isEmpty() ? 0L : (Long.parseLong(majorVersion) * 10000L);
    }

    private long extractMinorDigits(final String[] versionStringParts) {
        if (versionStringParts.length < 2) {
            return 0L;
        }
        final String minorVersion = versionStringParts[1];
        return minorVersion.isEmpty() ? 0L : (Long.parseLong(minorVersion.replace(SUFFIX_SNAPSHOT, "")) * 100L);
    }

    private long extractPatchDigits(final String[] versionStringParts) {
        if (versionStringParts.length < 3) {
            return 0L;
        }
        final String patchVersion = versionStringParts[2];
        return patchVersion.isEmpty() ? 0L : Long.parseLong(patchVersion.replace(SUFFIX_SNAPSHOT, ""));
    }
}
