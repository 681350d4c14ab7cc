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
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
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
}
