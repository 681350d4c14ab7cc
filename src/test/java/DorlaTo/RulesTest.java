/*
 * Drives the corelet with keys to check which view ends up on top after views close or change,
 * then calls message layout and file writes directly. The two view tests start from reset(); the
 * file test only starts the phone.
 */
package DorlaTo;

import static DorlaTo.Phone2.*;
import static phone.PhoneHarness.*;
import static org.junit.Assert.*;

import Modules.ColeletFileSystem;
import Modules.StringConverter;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import org.junit.Test;
import phone.PhoneHarness;

/** Issue 2: the rules the jobs rest on (view stack, message layout, file writes). */
public class RulesTest {
    @Test
    public void viewsTheHostClosedAreNotRestored() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
        // s must still be on top after SELECT, RIGHT_SOFT and the '[' ']' pair, so no view closed
        // in between is brought back.
        PrimaryView s = top();
        PhoneHarness.key(SELECT);
        PhoneHarness.key(RIGHT_SOFT);
        PhoneHarness.typeChar('[');
        PhoneHarness.typeChar(']');
        assertSame(s, top());

        PhoneHarness.typeChar(']');
        PrimaryView list = top();
        menu(1);
        PhoneHarness.key(CLEAR);
        assertSame(list, top());
        PhoneHarness.typeChar('[');
        PhoneHarness.typeChar(']');
        assertSame(list, top());
        // Waits 2.4 s so that a delayed restore would have run before the last check.
        sleep(2400);
        assertSame(list, top());
    }

    @Test
    public void changedViewReplacesTheListInTheStack() {
        PrimaryView all = reset();
        PhoneHarness.key(35);
        PrimaryView normal = top();
        PhoneHarness.typeChar('[');
        PhoneHarness.typeChar(']');
        assertSame(normal, top());
        assertFalse(PrimaryDisplay.isShown(all));
    }

    @Test
    public void messageLinesAreCentredImageInfoIsNot() {
        // With centring, the short line "a" gets a larger offset than "abcdef", and both offsets
        // are above zero. Without centring, both are 0.
        int[] c = StringConverter.getContentPositions(new String[] {"a", "abcdef"}, 200, true);
        assertTrue(c[0] > c[1] && c[1] > 0);
        assertArrayEquals(new int[] {0, 0}, StringConverter.getContentPositions(new String[] {"a", "abcdef"}, 200, false));
    }

    @Test
    public void fileSystemWritesOverTheWholeFile() {
        PhoneHarness.start();
        new ColeletFileSystem("/c/h2t/").mkdir();
        new ColeletFileSystem("/c/h2t/f.txt").write("long text".getBytes());
        // The second write is shorter than the first, so reading back "x" alone shows the old tail
        // is not kept.
        new ColeletFileSystem("/c/h2t/f.txt").write("x".getBytes());
        assertEquals("x", new String(new ColeletFileSystem("/c/h2t/f.txt").read()));
    }
}
