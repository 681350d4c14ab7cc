package DorlaTo;

import static org.junit.Assert.assertTrue;

import DorlaTo.MainList.ListFormatter;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.StringListItem;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import phone.PhoneHarness;

/** Issue 2 test steps on the phone: keys and what the views show. */
final class Phone2 {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    /** The corelet shown with a fresh All Plugins list, plugins loaded anew (menu: Restart). */
    static ListFormatter reset() {
        PhoneHarness.start();
        if (com.motorola.synerj.svc.device.Case.getFlipState() == 2) PhoneHarness.typeChar('\\');
        if (CoreletState.getCoreletState() == 4) PhoneHarness.typeChar(']');
        if (CoreletState.getAttentionRedButton()) PhoneHarness.typeChar(']');
        PhoneHarness.typeChar(']');
        menu(4);
        while (ListFormatter.iCurrentWindowType != 1) PhoneHarness.key(35);
        assertTrue(top() instanceof ListFormatter);
        return (ListFormatter) top();
    }

    static PrimaryView top() {
        return PhoneHarness.topView();
    }

    /** Opens the top view's menu and chooses item i. */
    static void menu(int i) {
        PhoneHarness.typeChar('m');
        for (int k = 0; k < i; k++) PhoneHarness.key(DOWN);
        PhoneHarness.key(SELECT);
    }

    /** Moves the focus of the top list to row r. */
    static void row(int r) {
        ListDialogBase l = (ListDialogBase) top();
        while (l.getCurrentItemIdx() < r) PhoneHarness.key(DOWN);
        while (l.getCurrentItemIdx() > r) PhoneHarness.key(UP);
    }

    /** Selects the plugin row of the given name in the main list. */
    static void startPlugin(String name) {
        row(rows(top()).indexOf(name));
        PhoneHarness.key(RIGHT_SOFT);
    }

    static void type(String s) {
        for (int i = 0; i < s.length(); i++) PhoneHarness.typeChar(s.charAt(i));
    }

    static List<String> rows(PrimaryView v) {
        List<String> r = new ArrayList<String>();
        com.motorola.synerj.ui.util.Collection c = ((ListDialogBase) v).getList().getItemsData();
        for (int i = 0; i < c.size(); i++) r.add(((StringListItem) c.at(i)).getText());
        return r;
    }

    static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String title(PrimaryView v) {
        return (String) field(PrimaryView.class, v, "titleText");
    }

    static String[] softKeys(PrimaryView v) {
        return (String[]) field(PrimaryView.class, v, "softLabel");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        PhoneHarness.settle();
    }
}
