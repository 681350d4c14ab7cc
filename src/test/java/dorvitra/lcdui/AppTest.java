package dorvitra.lcdui;

import static org.junit.Assert.*;

import DorlaTo.MainList.ListFormatter;

import com.motorola.synerj.ui.dialog.CharEditorDialog;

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
            LayerMIDlet.select("App");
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
            assertNull(LayerMIDlet.field(app.getClass(), app, "list"));
        }
    }

    /** A long ptt press backgrounds App (alive, screen back on SELECT); Restart and Exit destroy it. */
    @Test
    public void backgroundRestartAndExit() throws Exception {
        for (int i = 0; i < 2; i++) {
            LayerMIDlet.select("App");
            MIDlet app = (MIDlet) LayerMIDlet.plugin("App");
            PhoneHarness.key(-2);
            PhoneHarness.key(-5);
            PhoneHarness.hold('p', 900);
            assertTrue(PhoneHarness.topView() instanceof ListFormatter);
            assertSame(app, LayerMIDlet.plugin("App"));
            assertTrue(app.getIsBackgrounded());
            LayerMIDlet.select("App");
            assertSame(app, LayerMIDlet.plugin("App"));
            assertEquals(1, appList(app).getSelectedIndex());
            PhoneHarness.hold('p', 900);
            // corelet menu: Restart Virtual Corelet (5th), Exit Virtual Corelet (4th)
            PhoneHarness.key('m');
            for (int j = i == 0 ? 4 : 3; j > 0; j--) PhoneHarness.key(-2);
            PhoneHarness.key(-5);
            assertNull(LayerMIDlet.field(app.getClass(), app, "list"));
            assertNull(LayerMIDlet.plugin("App"));
        }
        LayerMIDlet.mainList();
        assertTrue(PhoneHarness.topView() instanceof ListFormatter);
    }
}
