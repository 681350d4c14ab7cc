/*
 * Drives the layer's screen classes through a running phone: a LayerMIDlet is started from the
 * plugin list with a first screen, then keys are pressed through PhoneHarness and the results are
 * checked on both the MIDP object and the view on top. Each test that starts a MIDlet stores it in
 * midlet so that end() can destroy it, and settle() is called after every display change because
 * views and commands are delivered on the event thread.
 */
package dorvitra.lcdui;

import static org.junit.Assert.*;

import DorlaTo.CoreletState;

import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.PhoneHarness;

/** The layer's screens shown by a MIDlet started from the plugin list. */
public class ScreensTest {
    /**
     * JUnit makes a new instance per test, so this stays null in tests that never start a MIDlet
     * and end() then skips the destroy.
     */
    private LayerMIDlet midlet;
    /**
     * Commands the listener received, in order; the assertions compare it to exactly the expected
     * commands, so a stray delivery fails a test.
     */
    private final Vector got = new Vector();
    private final CommandListener record = new CommandListener() {
        public void commandAction(Command c, Displayable d) {
            got.addElement(c);
        }
    };

    @BeforeClass
    public static void phone() {
        // The harness returns early once started, so the phone is launched once for the whole
        // class.
        PhoneHarness.start();
    }

    @AfterClass
    public static void unregister() throws Exception {
        // Removes plugin "Layer", which LayerMIDlet.start adds on first use, so later classes see
        // the corelet's own list.
        LayerMIDlet.unregister();
    }

    @After
    public void end() {
        // Queued on the event thread, as a command would run it; settle then waits for the
        // teardown to finish before the next test.
        if (midlet != null) com.motorola.synerj.fw.EventManager.invoke(midlet::notifyDestroyed);
        PhoneHarness.settle();
    }

    /**
     * Sets d current, waits for the queue to drain, then checks that d's own view is on top.
     */
    private void show(Displayable d) {
        Display.getDisplay(midlet).setCurrent(d);
        PhoneHarness.settle();
        assertSame(d.impl_, PhoneHarness.topView());
    }

    @Test
    public void listTypesAndSelectCommand() throws Exception {
        List implicit = new List("I", Choice.IMPLICIT, new String[] {"a", "b"}, new javax.microedition.lcdui.Image[2]);
        implicit.setCommandListener(record);
        midlet = LayerMIDlet.start(implicit);
        assertSame(implicit.impl_, PhoneHarness.topView());
        // Down then select on the implicit list moves to row 1 and fires SELECT_COMMAND once.
        PhoneHarness.key(-2);
        PhoneHarness.key(-5);
        assertEquals(Arrays.asList(new Object[] {List.SELECT_COMMAND}), got);
        assertEquals(1, implicit.getSelectedIndex());
        Command go = new Command("Go", 8, 0);
        implicit.setSelectCommand(go);
        // After setSelectCommand, the same select key delivers the new command in place of
        // SELECT_COMMAND.
        PhoneHarness.key(-5);
        assertSame(go, got.lastElement());

        List exclusive = new List("E", Choice.EXCLUSIVE);
        exclusive.append("a", null);
        exclusive.append("b", null);
        exclusive.setCommandListener(record);
        show(exclusive);
        PhoneHarness.key(-2);
        PhoneHarness.key(-5);
        assertEquals(1, exclusive.getSelectedIndex());
        assertFalse(exclusive.isSelected(0));

        List multiple = new List("M", Choice.MULTIPLE, new String[] {"a", "b", "c"}, new javax.microedition.lcdui.Image[3]);
        multiple.setCommandListener(record);
        show(multiple);
        // Select toggles row 0 on, two downs reach row 2, select toggles it on; the flags are then
        // true, false, true with a count of 2.
        PhoneHarness.key(-5);
        PhoneHarness.key(-2);
        PhoneHarness.key(-2);
        PhoneHarness.key(-5);
        boolean[] flags = new boolean[3];
        assertEquals(2, multiple.getSelectedFlags(flags));
        assertTrue(flags[0] && !flags[1] && flags[2]);
        PhoneHarness.key(-5);
        assertFalse(multiple.isSelected(2));
        // Only the two implicit-list commands are recorded: the exclusive and multiple selections
        // above deliver nothing to the listener.
        assertEquals(2, got.size());
    }

    @Test
    public void exclusiveFlagsPastTheLastItemAreIgnored() {
        List l = new List("E", Choice.EXCLUSIVE, new String[] {"a", "b"}, new javax.microedition.lcdui.Image[2]);
        l.setSelectedIndex(1, true);
        // The flag for index 2 lies past the two items and is ignored; with no flag set among the
        // real items, the test expects row 0 selected.
        l.setSelectedFlags(new boolean[] {false, false, true});
        assertTrue(l.isSelected(0) && !l.isSelected(1));
    }

    @Test
    public void menuCommandAddedAfterARemovalRunsItself() throws Exception {
        List l = new List("C", Choice.IMPLICIT);
        l.setCommandListener(record);
        Command[] c = new Command[6];
        for (int i = 0; i < 6; i++) c[i] = new Command("c" + i, 8, i);
        for (int i = 0; i < 5; i++) l.addCommand(c[i]);
        midlet = LayerMIDlet.start(l);
        // The command list is changed after the screen is shown, so the menu must reflect the
        // removal and the addition.
        l.removeCommand(c[2]);
        l.addCommand(c[5]);
        // Opens the menu, moves down twice and selects; the listener must get c5 and nothing else.
        PhoneHarness.menu(2);
        assertEquals(Arrays.asList(new Object[] {c[5]}), got);
    }

    @Test
    public void alertDoneAndTimeout() throws Exception {
        List next = new List("Next", Choice.IMPLICIT);
        midlet = LayerMIDlet.start(next);
        Alert alert = new Alert("Note", "Saved", null, null);
        alert.setTimeout(Alert.FOREVER);
        // Frame before the alert, so the check below proves the alert was painted.
        int[] before = PhoneHarness.screen();
        Display.getDisplay(midlet).setCurrent(alert);
        PhoneHarness.settle();
        assertSame(alert, Display.getDisplay(midlet).getCurrent());
        assertSame(alert.impl_, PhoneHarness.topView());
        assertFalse(Arrays.equals(before, PhoneHarness.screen()));
        // The right soft key dismisses a FOREVER alert and returns to the screen that was current
        // before it.
        PhoneHarness.key(-7);
        assertSame(next, Display.getDisplay(midlet).getCurrent());
        assertSame(next.impl_, PhoneHarness.topView());

        alert = new Alert("Note", "Gone soon", null, null);
        alert.setTimeout(300);
        for (int i = 0; i < 2; i++) { // the same alert shown again closes again
            Display.getDisplay(midlet).setCurrent(alert, next);
            PhoneHarness.settle();
            assertSame(alert.impl_, PhoneHarness.topView());
            // 800 ms is well past the 300 ms timeout, so the alert must have closed by itself and
            // shown next.
            Thread.sleep(800);
            PhoneHarness.settle();
            assertSame(next.impl_, PhoneHarness.topView());
        }
        // Closing by timeout leaves the alert's timeout value unchanged.
        assertEquals(300, alert.getTimeout());
    }

    @Test
    public void alertDismissedBeforeItsTimeoutDoesNotFireLater() throws Exception {
        List next = new List("Next", Choice.IMPLICIT);
        midlet = LayerMIDlet.start(next);
        Alert alert = new Alert("Note", "Gone soon", null, null);
        alert.setTimeout(300);
        Display.getDisplay(midlet).setCurrent(alert, next);
        PhoneHarness.settle();
        PhoneHarness.key(-7);
        List other = new List("Other", Choice.IMPLICIT);
        show(other);
        // Waits past the original 300 ms; a timer left from the dismissed alert would switch away
        // from other.
        Thread.sleep(800);
        PhoneHarness.settle();
        assertSame(other, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void alertOverAnAlertReturnsToTheScreenBefore() throws Exception {
        List next = new List("Next", Choice.IMPLICIT);
        midlet = LayerMIDlet.start(next);
        Alert first = new Alert("A", "one", null, null);
        Alert second = new Alert("B", "two", null, null);
        first.setTimeout(Alert.FOREVER);
        second.setTimeout(Alert.FOREVER);
        show(first);
        show(second);
        // Dismissing the second alert skips the first and returns to the last non-alert screen.
        PhoneHarness.key(-7);
        assertSame(next, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void textBoxEditedThroughTheEditor() throws Exception {
        TextBox box = new TextBox("T", "abc", 50, 0);
        midlet = LayerMIDlet.start(box);
        int[] before = PhoneHarness.screen();
        // A text key opens the character editor; while it is open the corelet's red-button
        // attention flag is set.
        PhoneHarness.key('1');
        assertTrue(PhoneHarness.topView() instanceof CharEditorDialog);
        assertTrue(CoreletState.getAttentionRedButton());
        PhoneHarness.typeChar('x');
        PhoneHarness.typeChar('y');
        // Closing the editor appends the typed x and y to "abc", puts the box back on top and
        // clears the flag.
        PhoneHarness.key(-7);
        assertSame(box.impl_, PhoneHarness.topView());
        assertEquals("abcxy", box.getString());
        assertFalse(CoreletState.getAttentionRedButton());
        assertFalse(Arrays.equals(before, PhoneHarness.screen()));
    }

    static class TestCanvas extends Canvas {
        StringBuffer log = new StringBuffer();

        public void paint(Graphics g) {
            log.append("paint ");
            g.setColor(0xFF0000);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        protected void keyPressed(int keyCode) {
            // getGameAction gives 0 for keys with no game action, as the last test expects.
            log.append("key" + getGameAction(keyCode) + " ");
        }

        protected void sizeChanged(int w, int h) {
            // Logs only the height, which is 320 once full-screen mode takes the whole 240 x 320
            // screen.
            log.append("size" + h + " ");
        }
    }

    @Test
    public void canvasPaintKeysFullScreenAndCallSerially() throws Exception {
        TestCanvas c = new TestCanvas();
        midlet = LayerMIDlet.start(c);
        assertTrue(c.log.toString().startsWith("paint "));
        // Index 240 * 100 + 120 is row 100, column 120 of the 240-wide frame; paint filled it with
        // opaque red.
        assertEquals(0xFFFF0000, PhoneHarness.screen()[240 * 100 + 120]);
        c.log.setLength(0);
        PhoneHarness.key(-1);
        assertEquals("key" + Canvas.UP + " ", c.log.toString());
        c.setFullScreenMode(true);
        // The full-screen switch is applied after a delay, so the test sleeps before settling and
        // then expects a size change and a repaint.
        Thread.sleep(200);
        PhoneHarness.settle();
        assertSame(c.impl_, PhoneHarness.topView());
        assertTrue(c.log.toString().indexOf("size320 ") >= 0);
        assertTrue(c.log.toString().indexOf("paint ") >= 0);
        c.log.setLength(0);
        // After clearing the log, one repaint followed by settle must give exactly one paint call.
        c.repaint();
        PhoneHarness.settle();
        assertEquals("paint ", c.log.toString());
        final Thread[] ran = new Thread[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                ran[0] = Thread.currentThread();
            }
        });
        // callSerially runs the task later, so the test waits before checking that it ran and that
        // the canvas is still current.
        Thread.sleep(200);
        assertNotNull(ran[0]);
        assertSame(c, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void canvasKeysWithoutAGameActionGiveZero() throws Exception {
        TestCanvas c = new TestCanvas();
        midlet = LayerMIDlet.start(c);
        c.log.setLength(0);
        PhoneHarness.key('1');
        PhoneHarness.key('*');
        assertEquals("key0 key0 ", c.log.toString());
    }
}
