// Stand-in for the SynerJ phone's shell (the host program): a MicroEmulator MIDlet with one
// full-screen Canvas that is the PrimaryDisplay. It makes the drives a/ b/ c/, loads the corelet
// DorlaTo.DorlaTo_2 by name, turns MicroEmulator keys into SynerJ keys and host events, and paints
// the shown views (or an idle screen that lists the keys).
package phone;

import com.motorola.synerj.fw.EventHandler;
import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.settings.Settings;
import java.io.File;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Phone extends MIDlet {
    private static final int DOWN = 0, REPEATED = 1, LONG = 2, SHORT = 3, RELEASED = 4;
    private static final int HOST = Integer.MIN_VALUE;
    private static final long LONG_PRESS_MS = 700, TICK_MS = 100;

    private static Screen screen;
    private static Image frame;
    private static final Object frameLock = new Object();
    private static boolean renderPending;
    private static final Object pendingLock = new Object(); // not frameLock: views paint under their own locks
    private static Object corelet;
    private static String coreletError;
    private static volatile boolean started;
    private static final Hashtable held = new Hashtable(); // SynerJ code -> Hold
    private static final Timer keyTimer = new Timer();

    protected void startApp() {
        if (screen != null) return;
        File fs = new File(System.getProperty("user.home"), ".microemulator/filesystem");
        new File(fs, "a").mkdirs();
        new File(fs, "b").mkdirs();
        new File(fs, "c").mkdirs();
        new File(fs, "a/mobile/settings").mkdirs(); // the phone's own settings folder
        frame = Image.createImage(PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight());
        screen = new Screen();
        screen.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(screen);
        PrimaryDisplay.setRepainter(new Runnable() {
            public void run() {
                requestRender();
            }
        });
        EventManager.invoke(new Runnable() {
            public void run() {
                loadCorelet();
                started = true;
            }
        });
        requestRender();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    private static void loadCorelet() {
        try {
            corelet = Class.forName("DorlaTo.DorlaTo_2").newInstance();
            coreletError = null;
        } catch (Throwable t) {
            coreletError = t.toString();
            t.printStackTrace();
        }
        requestRender();
    }

    /** The corelet ended: it gets no more events; the music key loads it again. */
    public static void exitCorelet() {
        if (corelet instanceof EventHandler) EventManager.unregisterEventHandler((EventHandler) corelet);
        corelet = null;
        requestRender();
    }

    /** True once the display is up and the corelet load was tried. */
    public static boolean isStarted() {
        return started;
    }

    /** A copy of the last painted frame (240 x 320, ARGB). */
    public static int[] frameRGB() {
        int w = PrimaryDisplay.getWidth(), h = PrimaryDisplay.getHeight();
        int[] rgb = new int[w * h];
        synchronized (frameLock) {
            frame.getRGB(rgb, 0, w, 0, 0, w, h);
        }
        return rgb;
    }

    private static void requestRender() {
        synchronized (pendingLock) {
            if (renderPending || frame == null) return;
            renderPending = true;
        }
        EventManager.invoke(new Runnable() {
            public void run() {
                render();
            }
        });
    }

    private static void render() {
        synchronized (pendingLock) {
            renderPending = false;
        }
        synchronized (frameLock) {
            Graphics g = frame.getGraphics();
            g.setClip(0, 0, frame.getWidth(), frame.getHeight());
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
            if (!PrimaryDisplay.paintViews(g)) paintIdle(g);
        }
        if (screen != null) screen.repaint();
    }

    private static void paintIdle(Graphics g) {
        String[] lines = {
            "SynerJ stand-in phone",
            "",
            "]  music key: start corelet",
            "[  red key",
            "\\  flip (" + (Case.getFlipState() == 1 ? "open" : "closed") + ")",
            "m  menu key",
            "+ -  side keys,  p  ptt",
            "arrows, Enter select, F1 F2 soft keys",
            "0-9 * #,  BackSpace: clear",
            "",
            "corelet: " + (corelet != null ? "loaded" : coreletError != null ? "failed" : "not loaded"),
            "wallpaper: " + (Settings.getInstance().getWallpaper() == null ? "none" : Settings.getInstance().getWallpaper()),
        };
        Font f = Font.getDefaultFont();
        g.setFont(f);
        g.setColor(0x000000);
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 4, 4 + i * (f.getHeight() + 2), Graphics.TOP | Graphics.LEFT);
    }

    /** MicroEmulator key code -> SynerJ key code; HOST for the keys that are host events. */
    private static int map(int k) {
        switch (k) {
            case -1: return -1;
            case -2: return -6;
            case -3: return -2;
            case -4: return -5;
            case -5: return -20;
            case -6: return -21;
            case -7: return -22;
            case -8: return -8;
            case 'm': return -23;
            case '+': return -100;
            case '-': return -101;
            case 'p': return -102;
            case '[': case ']': case '\\': return HOST;
            default: return k;
        }
    }

    /** A key went down (MicroEmulator code): the entry the canvas and the test harness use. */
    public static void keyDown(int k) {
        int code = map(k);
        if (code == HOST) {
            hostKey(k, true);
            return;
        }
        Integer key = new Integer(code);
        synchronized (held) {
            if (held.containsKey(key)) keyUp(k); // pressed again before its release came: end that press first
            Hold h = new Hold(code);
            h.typed = k > 0;
            held.put(key, h);
            send(DOWN, code);
            keyTimer.schedule(h, TICK_MS, TICK_MS);
        }
    }

    /** A key went up (MicroEmulator code). */
    public static void keyUp(int k) {
        int code = map(k);
        if (code == HOST) {
            hostKey(k, false);
            return;
        }
        synchronized (held) {
            Hold h = (Hold) held.remove(new Integer(code));
            if (h == null && k > 0) {
                // a shifted character ('#', '+') comes up under its unshifted code: release the held character
                java.util.Enumeration e = held.elements();
                while (e.hasMoreElements()) {
                    Hold c = (Hold) e.nextElement();
                    if (c.typed) h = c;
                }
                if (h != null) held.remove(new Integer(code = h.code));
            }
            if (h == null) return;
            h.cancel();
            if (!h.longDone) send(SHORT, code);
            send(RELEASED, code);
        }
    }

    private static void hostKey(int k, boolean down) {
        if (k == '[') {
            EventManager.postEvent("PROXY_EVENT_RED_KEY", down ? 1 : 0, null);
        } else if (k == ']' && down) {
            if (corelet == null) EventManager.invoke(new Runnable() {
                public void run() {
                    loadCorelet();
                }
            });
            EventManager.postEvent("ITUNES_START_PLAY", 0, null);
        } else if (k == '\\' && down) {
            Case.toggleFlip();
            requestRender();
        }
    }

    private static void send(final int kind, final int code) {
        EventManager.invoke(new Runnable() {
            public void run() {
                PrimaryDisplay.keyEvent(kind, code);
            }
        });
    }

    /** A held key: repeats every 200 ms from 500 ms, one long press at 700 ms. */
    private static final class Hold extends TimerTask {
        final int code;
        int ticks;
        boolean longDone, typed;

        Hold(int code) {
            this.code = code;
        }

        public void run() {
            synchronized (held) {
                if (held.get(new Integer(code)) != this) return;
                ticks++;
                if (ticks * TICK_MS >= 500 && ticks % 2 == 1) send(REPEATED, code);
                if (!longDone && ticks * TICK_MS >= LONG_PRESS_MS) {
                    longDone = true;
                    send(LONG, code);
                }
            }
        }
    }

    private static final class Screen extends Canvas {
        protected void paint(Graphics g) {
            synchronized (frameLock) {
                g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        protected void keyPressed(int k) {
            keyDown(k);
        }

        protected void keyReleased(int k) {
            keyUp(k);
        }

        protected void keyRepeated(int k) {
            // MicroEmulator reports a new press of a key whose release came under another code as a repeat
            int code = map(k);
            if (code != HOST && !held.containsKey(new Integer(code))) keyDown(k);
        }
    }
}
