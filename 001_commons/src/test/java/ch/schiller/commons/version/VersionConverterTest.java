/*
 * Pins the numeric ids two converters derive from version strings: major times 10000, plus minor
 * times 100, plus patch. The pre-release scheme of the updatable converter adds two more digits.
 */
package ch.schiller.commons.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class VersionConverterTest {

    @Test
    void simpleConverterIgnoresSnapshotsAndExtraParts() {
        SimpleVersionConverter converter = new SimpleVersionConverter();
        // 1.2.3 gives 1*10000 + 2*100 + 3 = 10203. A missing part counts as 0, so "2" gives 20000.
        assertEquals(10203, converter.getVersionId("1.2.3"));
        assertEquals(10200, converter.getVersionId("1.2-SNAPSHOT"));
        // Everything from "-SNAPSHOT" on is dropped here, including the ".9".
        assertEquals(10203, converter.getVersionId("1.2.3-SNAPSHOT.9"));
        assertEquals(20000, converter.getVersionId("2"));
        assertThrows(NumberFormatException.class, () -> converter.getVersionId("1.x"));
    }

    @Test
    void updatableConverterUsesPreReleaseScheme() {
        UpdatableVersionConverter converter = new UpdatableVersionConverter();
        assertEquals(10203, converter.getVersionId("1.2.3"));
        // A fourth plain number is ignored. RC4 instead shifts the id two digits left and adds 4:
        // 10203*100 + 4 = 1020304.
        assertEquals(10203, converter.getVersionId("1.2.3.4"));
        assertEquals(1020304, converter.getVersionId("1.2.3.RC4"));
        // 1.2-SNAPSHOT.3 gives 10200*100 = 1020300.
        assertEquals(1020300, converter.getVersionId("1.2-SNAPSHOT.3"));
        assertThrows(NumberFormatException.class, () -> converter.getVersionId("1.2.3.beta-RC1"));
    }
}
