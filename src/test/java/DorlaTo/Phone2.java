package DorlaTo;

import static org.junit.Assert.assertTrue;

import DorlaTo.MainList.ListFormatter;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.ListDialogBase;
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
        PhoneHarness.menu(4);
        while (ListFormatter.iCurrentWindowType != 1) PhoneHarness.key(35);
        assertTrue(top() instanceof ListFormatter);
        return (ListFormatter) top();
    }

    static PrimaryView top() {
        return PhoneHarness.topView();
    }

    /** Moves the focus of the top list to row r. */
    static void row(int r) {
        ListDialogBase l = (ListDialogBase) top();
        while (l.getCurrentItemIdx() < r) PhoneHarness.key(DOWN);
        while (l.getCurrentItemIdx() > r) PhoneHarness.key(UP);
    }

    static void type(String s) {
        for (int i = 0; i < s.length(); i++) PhoneHarness.typeChar(s.charAt(i));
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
