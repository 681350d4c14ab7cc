/*
 * Drives the corelet through the phone harness by keys and typed characters, then checks the top
 * view, its title, rows, soft keys and icons, and which plugins are alive. Each test starts from
 * reset, which restarts the corelet and returns its list view. plugins replaces the plugin list
 * files beside the test classes and restarts, and tests that use it restore the shipped files in
 * finally so later tests see the usual rows.
 */
package DorlaTo;

import static DorlaTo.Phone2.*;
import static phone.PhoneHarness.*;
import static org.junit.Assert.*;

import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.MainList.ListCommandListener;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import Modules.Message.Message;
import Modules.TextEditor.TextEditor;
import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.CharEditorDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import phone.PhoneHarness;

/** Issue 2, jobs 1-8: the corelet's plugin list on the phone. */
public class CoreletTest {
    /**
     * The rows expected in the Normal Plugins view, in file order; All Plugins adds the invisible
     * "SMS backup" after them.
     */
    static final List<String> NORMAL = Arrays.asList("ImageViewer", "AudioPlayer", "SMS@Sender", "SMSRestore", "PhoneBook", "App", "Integral");

    /**
     * Finds the row by its text, then reads the icon image from the item's private adjustments
     * field.
     */
    static Object icon(PrimaryView list, String name) {
        IconStringListItem item = (IconStringListItem) ((ListFormatter) list).getList().getItemsData().at(rows(list).indexOf(name));
        return ((IconStringListItemAdjustments) field(item, "sliaMyAdjs")).imgIcon;
    }

    /**
     * Reads a static image field of ListFormatter by name, so icons can be compared by identity
     * with assertSame.
     */
    static Object img(String name) {
        return field(ListFormatter.class, name);
    }

    /** Restarts the corelet with these plugin lists read in place of the shipped ones (null: the shipped one). */
    static void plugins(String normal, String invisible) throws Exception {
        // The directory the test classes are loaded from, where the plugin list files are read.
        File dir = new File(CoreletTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String[] text = {normal, invisible};
        String[] name = {"NormalPlugin.txt", "InvisiblePlugin.txt"};
        for (int i = 0; i < 2; i++) {
            // A null text deletes the file so the shipped list is read again.
            if (text[i] == null) new File(dir, name[i]).delete();
            else Files.write(new File(dir, name[i]).toPath(), text[i].getBytes("UTF-8"));
        }
        reset();
    }

    @Test
    public void musicKeyShowsAllPlugins() {
        reset();
        // '[' leaves no view and ']' brings up All Plugins.
        PhoneHarness.typeChar('[');
        assertNull(top());
        PhoneHarness.typeChar(']');
        PrimaryView v = top();
        assertEquals("All Plugins", title(v));
        List<String> all = new Vector<String>(NORMAL);
        all.add("SMS backup");
        assertEquals(all, rows(v));
        assertEquals(Arrays.asList("HIDE", "SELECT"), softKeys(v));
        // A plugin's icon is the on image exactly when PluginLoader reports it alive.
        for (String n : all) assertSame(PluginLoader.isAlivePluginByName(n) ? img("imgOn") : img("imgOff"), icon(v, n));
    }

    @Test
    public void hashStarAndFiveSwitchViews() {
        reset();
        // From the first view, '#' (35) steps forward: Normal, then Invisible, then All.
        String[] want = {"Normal Plugins", "Invisible Plugins", "All Plugins"};
        for (int i = 0; i < 3; i++) {
            PhoneHarness.key(35);
            assertEquals(want[i], title(top()));
        }
        assertEquals(NORMAL.size() + 1, rows(top()).size());
        // '*' (42) steps back: from All to Invisible, which holds only "SMS backup", then to
        // Normal.
        PhoneHarness.key(42);
        assertEquals(Arrays.asList("SMS backup"), rows(top()));
        PhoneHarness.key(42);
        assertEquals("Normal Plugins", title(top()));
        assertEquals(NORMAL, rows(top()));
        PrimaryView before = top();
        // '5' (53) rebuilds the current view: a new object with the same title, and the old one is
        // no longer shown.
        PhoneHarness.key(53);
        assertNotSame(before, top());
        assertEquals("Normal Plugins", title(top()));
        assertFalse(PrimaryDisplay.isShown(before));
    }

    @Test
    public void menuHasItsCommandsAndHeapNoticeClosesItself() {
        PrimaryView list = reset();
        assertEquals("Virtual Corelet Menu", field(list, "menuTitle"));
        // Each menu entry is an array with its label at index 0.
        Vector<?> menu = (Vector<?>) field(list, "menu");
        String[] want = {"Refresh Views", "Heap Information", "Hide Virtual Corelet", "Exit Virtual Corelet", "Restart Virtual Corelet"};
        for (int i = 0; i < want.length; i++) assertEquals(want[i], ((Object[]) menu.elementAt(i))[0]);
        menu(1);
        assertTrue(top() instanceof Message);
        assertEquals("Heap Information", title(top()));
        // The heap notice is expected to close by itself within this wait and leave the list on
        // top.
        sleep(2400);
        assertSame(list, top());
        // Refresh Views replaces the list with a new ListFormatter.
        menu(0);
        assertNotSame(list, top());
        assertTrue(top() instanceof ListFormatter);
        // Hide leaves no view and sets corelet state 4.
        menu(2);
        assertEquals(4, CoreletState.getCoreletState());
        assertNull(top());
    }

    @Test
    public void hideAndRedKeyKeepTheViewsAndTheEditorComesBack() {
        PrimaryView list = reset();
        // The HIDE soft key, like '[', hides the list; ']' brings back the same object.
        PhoneHarness.key(LEFT_SOFT);
        assertNull(top());
        PhoneHarness.typeChar(']');
        assertSame(list, top());
        PhoneHarness.typeChar('[');
        assertNull(top());
        PhoneHarness.typeChar(']');
        assertSame(list, top());

        choose("SMS@Sender", RIGHT_SOFT);
        row(0);
        PhoneHarness.key(SELECT);
        PrimaryView editor = top();
        // The editor opened from row 0 of SMS@Sender; typing appends "ab" to its text.
        String ab = ((CharEditorDialog) editor).getText() + "ab";
        type("ab");
        // ']' while the editor is on top keeps it and its text; after '[' and ']' the same editor
        // comes back unchanged.
        PhoneHarness.typeChar(']');
        assertSame(editor, top());
        assertEquals(ab, ((CharEditorDialog) editor).getText());
        PhoneHarness.typeChar('[');
        assertNull(top());
        PhoneHarness.typeChar(']');
        assertSame(editor, top());
        assertEquals(ab, ((CharEditorDialog) editor).getText());
        // Leaving the editor by the left soft key and pressing ']' is expected to show a
        // ListFormatter.
        PhoneHarness.key(LEFT_SOFT);
        PhoneHarness.typeChar(']');
        assertTrue(top() instanceof ListFormatter);
    }

    @Test
    public void flipHidesAndShowsButNotAfterRedKey() {
        PrimaryView list = reset();
        assertEquals(1, Case.getFlipState());
        // '\\' toggles the flip: closing hides the list with state 4 and opening shows it again.
        PhoneHarness.typeChar('\\');
        assertNull(top());
        assertEquals(4, CoreletState.getCoreletState());
        PhoneHarness.typeChar('\\');
        assertSame(list, top());
        // After '[', closing and opening the flip leaves the flip state 1 and shows no view; only
        // ']' brings the list back.
        PhoneHarness.typeChar('[');
        PhoneHarness.typeChar('\\');
        PhoneHarness.typeChar('\\');
        assertEquals(1, Case.getFlipState());
        assertNull(top());
        PhoneHarness.typeChar(']');
        assertSame(list, top());
    }

    @Test
    public void restartLoadsPluginsAgain() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
        PrimaryView sender = top();
        PhoneHarness.typeChar(']');
        assertTrue(PluginLoader.isAlivePluginByName("SMS@Sender"));
        // Restart unloads the running plugin, drops its view and shows All Plugins with its icon
        // off; selecting it again builds a new instance.
        menu(4);
        assertFalse(PluginLoader.isAlivePluginByName("SMS@Sender"));
        assertFalse(PrimaryDisplay.isShown(sender));
        assertEquals("All Plugins", title(top()));
        assertSame(img("imgOff"), icon(top(), "SMS@Sender"));
        choose("SMS@Sender", RIGHT_SOFT);
        assertNotSame(sender, top());
    }

    @Test
    public void exitEndsTheCorelet() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
        PhoneHarness.typeChar(']');
        // Exit unloads plugins and clears the TextEditor singleton and the display's view
        // listener.
        menu(3);
        assertNull(top());
        assertFalse(PluginLoader.isAlivePluginByName("SMS@Sender"));
        assertNull(field(TextEditor.class, "teSingleton"));
        assertNull(field(PrimaryDisplay.class, "viewListener"));
        // After exit, flip and '[' show nothing, while ']' starts the corelet anew on All Plugins.
        PhoneHarness.typeChar('\\');
        PhoneHarness.typeChar('\\');
        PhoneHarness.typeChar('[');
        assertNull(top());
        PhoneHarness.typeChar(']');
        assertEquals("All Plugins", title(top()));
    }

    @Test
    public void selectStartsNormalPluginAndIconShowsIt() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
        assertEquals("Plugins.SMSSender.SMSSender", top().getClass().getName());
        PhoneHarness.typeChar(']');
        // After ']' and '5' rebuild the view, only the started plugin shows the on icon.
        PhoneHarness.key(53);
        assertSame(img("imgOn"), icon(top(), "SMS@Sender"));
        assertSame(img("imgOff"), icon(top(), "ImageViewer"));
    }

    @Test
    public void normalPluginLineWithOneSeparatorHasNoClass() throws Exception {
        try {
            // A line with one '|' still lists its name; the All view then holds it and the
            // invisible "SMS backup".
            plugins("Notes|Notes\n", null);
            assertEquals(Arrays.asList("Notes", "SMS backup"), rows(top()));
        } finally {
            plugins(null, null);
        }
    }

    @Test
    public void invisiblePluginLineWithoutSeparatorIsSkipped() throws Exception {
        try {
            // The line "notes" has no '|' and is not listed, while the lines around it are, in
            // file order.
            plugins(null, "SMS backup|Plugins.SMSBackup.SMSBackupAll\nnotes\nOther|x.Y\n");
            PhoneHarness.key(42);
            assertEquals(Arrays.asList("SMS backup", "Other"), rows(top()));
        } finally {
            plugins(null, null);
        }
    }

    @Test
    public void selectInAViewWithoutPluginsStartsNothing() throws Exception {
        try {
            // An empty invisible list makes '*' show an Invisible view with no rows.
            plugins(null, "");
            PhoneHarness.key(42);
            assertEquals(Arrays.asList(), rows(top()));
            PrimaryView list = top();
            ((ListFormatter) list).getCommandListener().onCommand(ListCommandListener.cSelect);
            // Select there starts nothing, so the same list stays on top.
            PhoneHarness.settle();
            assertSame(list, top());
        } finally {
            plugins(null, null);
        }
    }

    @Test
    public void selectLaunchesInvisiblePlugin() {
        reset();
        PhoneHarness.key(42);
        // Selecting the invisible "SMS backup" is expected to bring up a Message.
        choose("SMS backup", RIGHT_SOFT);
        assertTrue(top() instanceof Message);
    }
}
