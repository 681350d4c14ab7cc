package DorlaTo;

import static DorlaTo.Phone2.*;
import static phone.PhoneHarness.*;
import static org.junit.Assert.*;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import Modules.ColeletFileSystem;
import Modules.StringConverter;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import phone.PhoneHarness;

/** Issue 2: the rules the jobs rest on (view stack, plugin lists, text and file helpers). */
public class RulesTest {
    @Test
    public void viewsTheHostClosedAreNotRestored() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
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
    public void pluginListsLoadEveryLineAndTheInvisiblePlugin() {
        reset();
        assertEquals(CoreletTest.NORMAL, Arrays.asList(PluginLoader.getNormalPluginNames()));
        assertEquals(Arrays.asList("SMS backup"), Arrays.asList(PluginLoader.getInvisiblePluginNames()));
        assertTrue(PluginLoader.isAlivePluginByName("SMS backup"));
        assertFalse(PluginLoader.isAlivePluginByName("ImageViewer"));
        assertTrue(top() instanceof ListFormatter);
    }

    @Test
    public void bytesToStringsReadsBackUtf2Ascii() {
        String s = "Пароль Ёё abc\r\n\r\nЯя|2\n";
        assertEquals(Arrays.asList("Пароль Ёё abc", "Яя|2"),
            Arrays.asList(StringConverter.bytesToStrings(StringConverter.utf2Ascii(s).getBytes())));
        assertEquals(1, StringConverter.utf2Ascii("Ж").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1).length);
        assertNull(StringConverter.bytesToStrings(null));
    }

    @Test
    public void getStringsSplitsOnBarAndEmptyGivesNone() {
        assertEquals(0, StringConverter.getStrings("").length);
        assertEquals(Arrays.asList("Да", "", "Нет"), Arrays.asList(StringConverter.getStrings("Да||Нет")));
        int[] c = StringConverter.getContentPositions(new String[] {"a", "abcdef"}, 200, true);
        assertTrue(c[0] > c[1] && c[1] > 0);
        assertArrayEquals(new int[] {0, 0}, StringConverter.getContentPositions(new String[] {"a", "abcdef"}, 200, false));
    }

    @Test
    public void fileSystemListsFullPathsAndWritesOver() {
        PhoneHarness.start();
        new ColeletFileSystem("/c/h2t/").mkdir();
        new ColeletFileSystem("/c/h2t/sub/").mkdir();
        new ColeletFileSystem("/c/h2t/f.txt").write("long text".getBytes());
        new ColeletFileSystem("/c/h2t/f.txt").write("x".getBytes());
        assertTrue(new File(PhoneHarness.fsRoot(), "c/h2t/sub").isDirectory());
        String[] l = new ColeletFileSystem("/c/h2t/").list();
        Arrays.sort(l);
        assertEquals(Arrays.asList("/c/h2t/f.txt", "/c/h2t/sub/"), Arrays.asList(l));
        assertEquals("x", new String(new ColeletFileSystem("/c/h2t/f.txt").read()));
        assertNull(new ColeletFileSystem("/c/h2t/f.txt").list());
        new ColeletFileSystem("/c/h2t/f.txt").delete();
        assertFalse(new ColeletFileSystem("/c/h2t/f.txt").exists());
        assertNull(new ColeletFileSystem("/c/h2t/f.txt").read());
        assertEquals("SMS backup|Plugins.SMSBackup.SMSBackupAll",
            StringConverter.bytesToStrings(new ColeletFileSystem("/InvisiblePlugin.txt").readFromJAR())[0]);
    }
}
