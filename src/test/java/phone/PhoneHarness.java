package phone;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import java.io.File;
import java.nio.file.Files;
import org.microemu.app.Headless;

/**
 * Test harness: starts MicroEmulator's Headless once, in this JVM, with phone.Phone (which loads the
 * corelet) and a temporary user.home; presses keys through the phone's own key entry.
 */
public final class PhoneHarness {
    private static File home;

    private PhoneHarness() {
    }

    public static synchronized void start() {
        if (home != null) return;
        try {
            home = Files.createTempDirectory("phone-home").toFile();
            System.setProperty("user.home", home.getPath());
            new File(home, ".microemulator/device").mkdirs();
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
                "--impl", "org.microemu.cldc.file.FileSystem", "phone.Phone"});
            long end = System.currentTimeMillis() + 20000;
            while (!Phone.isStarted() && System.currentTimeMillis() < end) Thread.sleep(20);
            if (!Phone.isStarted()) throw new IllegalStateException("phone did not start");
            settle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static File userHome() { return home; }
    public static File fsRoot() { return new File(home, ".microemulator/filesystem"); }
    public static File deviceDir() { return new File(home, ".microemulator/device"); }

    /** Press and release a key (MicroEmulator key code), then settle. */
    public static void key(int code) {
        Phone.keyDown(code);
        Phone.keyUp(code);
        settle();
    }

    /** Hold a key for ms milliseconds (long press from 700 ms), then settle. */
    public static void hold(int code, long ms) {
        Phone.keyDown(code);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Phone.keyUp(code);
        settle();
    }

    /** Host keys m + - p [ ] \ and text characters. */
    public static void typeChar(char c) {
        key(c);
    }

    /** Waits until the event queue is empty and painting is done. */
    public static void settle() {
        try {
            for (int quiet = 0; quiet < 2; ) {
                if (!EventManager.waitIdle(10000)) throw new IllegalStateException("event queue busy");
                Thread.sleep(30);
                quiet = EventManager.waitIdle(0) ? quiet + 1 : 0;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static PrimaryView topView() { return PrimaryDisplay.getTopView(); }

    /** ARGB pixels of the last painted frame, 240 x 320. */
    public static int[] screen() { return Phone.frameRGB(); }

    /** Field name of o (a Class for a static field), declared in its class or a superclass. */
    public static Object field(Object o, String name) {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static String title(PrimaryView v) {
        return (String) field(v, "titleText");
    }

    public static java.util.List<String> softKeys(PrimaryView v) {
        return java.util.Arrays.asList((String[]) field(v, "softLabel"));
    }

    /** The lines of the shown Modules.Message.Message joined by '|', or null when no message is on top. */
    public static String message() {
        if (!(topView() instanceof Modules.Message.Message)) return null;
        return String.join("|", (String[]) field(field(topView(), "content"), "lines"));
    }

    /** The texts of the rows of a list view. */
    public static java.util.List<String> rows(PrimaryView v) {
        java.util.List<String> r = new java.util.ArrayList<String>();
        com.motorola.synerj.ui.util.Collection c = ((com.motorola.synerj.ui.dialog.ListDialogBase) v).getList().getItemsData();
        for (int i = 0; i < c.size(); i++) r.add(((com.motorola.synerj.ui.widget.StringListItem) c.at(i)).getText());
        return r;
    }

    /** Opens the top view's menu and chooses item i (down -2, select -5). */
    public static void menu(int i) {
        typeChar('m');
        for (int k = 0; k < i; k++) key(-2);
        key(-5);
    }

    /** Moves the focus of the top list to the row of that text (up -1, down -2) and presses key k. */
    public static void choose(String row, int k) {
        com.motorola.synerj.ui.dialog.ListDialogBase list = (com.motorola.synerj.ui.dialog.ListDialogBase) topView();
        int r = rows(list).indexOf(row);
        org.junit.Assert.assertTrue(row + " in " + rows(list), r >= 0);
        while (list.getCurrentItemIdx() != r) key(list.getCurrentItemIdx() < r ? -2 : -1);
        key(k);
    }

    /** Brings the corelet's plugin list on top with the music key. */
    public static void mainList() {
        start();
        for (int i = 0; i < 3 && !(topView() instanceof DorlaTo.MainList.ListFormatter); i++) typeChar(']');
        org.junit.Assert.assertTrue("plugin list on top", topView() instanceof DorlaTo.MainList.ListFormatter);
    }

    /** Starts the plugin of that name from the All Plugins list (# switches the list, select -5); returns its view. */
    @SuppressWarnings("unchecked")
    public static <T extends PrimaryView> T open(String plugin) {
        mainList();
        while (DorlaTo.MainList.ListFormatter.iCurrentWindowType != 1) key(35);
        choose(plugin, -5);
        return (T) topView();
    }
}
