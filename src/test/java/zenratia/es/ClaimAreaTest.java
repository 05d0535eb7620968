/*
 * Checks that a ClaimArea includes its min corner and excludes max on each axis. For min (10, 5,
 * 20) and max (14, 9, 26), the last point inside is (13, 8, 25), and one step below min is
 * outside.
 */
package zenratia.es;

import static org.junit.jupiter.api.Assertions.*;

import com.simsilica.mathd.Vec3i;

import org.junit.jupiter.api.Test;

class ClaimAreaTest {

    @Test
    void minIsInsideAndMaxIsPastTheArea() {
        ClaimArea area = new ClaimArea(new Vec3i(10, 5, 20), new Vec3i(14, 9, 26));
        assertTrue(area.contains(new Vec3i(10, 5, 20)));
        assertTrue(area.contains(new Vec3i(13, 8, 25)));
        assertFalse(area.contains(new Vec3i(14, 8, 25)));
        assertFalse(area.contains(new Vec3i(13, 9, 25)));
        assertFalse(area.contains(new Vec3i(13, 8, 26)));
        assertFalse(area.contains(new Vec3i(9, 5, 20)));
    }
}
