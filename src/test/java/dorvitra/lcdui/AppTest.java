package dorvitra.lcdui;

import static org.junit.Assert.*;

import DorlaTo.MainList.ListFormatter;

import org.junit.Test;

import dorvitra.midlet.MIDlet;
import phone.PhoneHarness;

/** The App plugin on the dorvitra layer, and the MIDlet lifecycle as the corelet drives it. */
public class AppTest {

    private static List appList(MIDlet app) {
        List l = (List) Display.getDisplay(app).getCurrent();
        assertSame(l.impl_, PhoneHarness.topView());
        return l;
    }

    /** SELECT on App shows "Лист"; up/down and select move the selection; each command ends the app. */
    @Test
    public void appListAndItsCommands() throws Exception {
        int[] keys = {-6, -7, 'm'};
        for (int k = 0; k < keys.length; k++) {
            PhoneHarness.open("App");
            MIDlet app = (MIDlet) LayerMIDlet.plugin("App");
            List l = appList(app);
            assertEquals("Лист", l.getTitle());
            assertEquals(5, l.size());
            assertEquals("Core1", l.getString(0));
            assertEquals("String 3", l.getString(4));
            assertEquals(0, l.getSelectedIndex());
            PhoneHarness.key(-2);
            PhoneHarness.key(-2);
            PhoneHarness.key(-1);
            PhoneHarness.key(-5);
            assertEquals(1, l.getSelectedIndex());
            assertTrue(l.isSelected(1) && !l.isSelected(0));
            // Выход on the left soft key, Далее on the right one, Назад in the menu
            PhoneHarness.key(keys[k]);
            if (keys[k] == 'm') PhoneHarness.key(-5);
            assertTrue(PhoneHarness.topView() instanceof ListFormatter);
            assertNull(LayerMIDlet.plugin("App"));
            assertNull(PhoneHarness.field(app, "list"));
        }
    }

    /** A long ptt press backgrounds App (alive, screen back on SELECT); Restart and Exit destroy it. */
    @Test
    public void backgroundRestartAndExit() throws Exception {
        for (int i = 0; i < 2; i++) {
            PhoneHarness.open("App");
            MIDlet app = (MIDlet) LayerMIDlet.plugin("App");
            PhoneHarness.key(-2);
            PhoneHarness.key(-5);
            PhoneHarness.hold('p', 900);
            assertTrue(PhoneHarness.topView() instanceof ListFormatter);
            assertSame(app, LayerMIDlet.plugin("App"));
            assertTrue(app.getIsBackgrounded());
            PhoneHarness.open("App");
            assertSame(app, LayerMIDlet.plugin("App"));
            assertEquals(1, appList(app).getSelectedIndex());
            PhoneHarness.hold('p', 900);
            // corelet menu: Restart Virtual Corelet (5th), Exit Virtual Corelet (4th)
            PhoneHarness.menu(i == 0 ? 4 : 3);
            assertNull(PhoneHarness.field(app, "list"));
            assertNull(LayerMIDlet.plugin("App"));
        }
        PhoneHarness.mainList();
    }

    /** Backgrounding pauses the MIDlet before its next start; after notifyDestroyed the loader does not call destroyApp again. */
    @Test
    public void pauseBeforeResumeAndNoSecondDestroy() throws Exception {
        PhoneHarness.start();
        List screen = new List("L", Choice.IMPLICIT);
        LayerMIDlet m = LayerMIDlet.start(screen);
        PhoneHarness.hold('p', 900);
        PhoneHarness.open("Layer");
        assertSame(m, LayerMIDlet.plugin("Layer"));
        assertSame(screen.impl_, PhoneHarness.topView());
        com.motorola.synerj.fw.EventManager.invoke(m::notifyDestroyed); // as from a command
        PhoneHarness.settle();
        assertNull(LayerMIDlet.plugin("Layer"));
        assertEquals("start pause start ", LayerMIDlet.log.toString());
        LayerMIDlet.unregister();
    }
}
