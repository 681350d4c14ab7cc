package dorvitra.midlet;

import DorlaTo.Plugin.PluginLoader;

import UIBase.UIInterface;

import com.motorola.synerj.ui.PrimaryDisplay;

import dorvitra.lcdui.Display;

/**
 * A MIDlet run as a plugin. start shows the MIDlet's Display and calls startApp; stop hides it
 * and hands the MIDlet to PluginLoader.catchStopPlugin, which unloads it unless it is
 * backgrounded. A backgrounded MIDlet is paused and keeps its current screen for the next start.
 */
public abstract class MIDlet implements UIInterface {
    private boolean bIAmStarted = false;
    private boolean bIAmBackground = false;
    private boolean bIAmDestroyed = false;
    private Thread hostThread = null;

    protected MIDlet() {
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * The MIDlet has destroyed itself: its screens go and the loader unloads it without calling
     * destroyApp again. That is done once the caller is done: at once on the host's thread, else
     * when the MIDlet's own thread that called has ended, as it may still set a screen. The current
     * screen is hidden first, so its timers no longer see it shown.
     */
    public final void notifyDestroyed() {
        bIAmDestroyed = true;
        setMyBackgroundMode(false);
        final Thread caller = Thread.currentThread();
        if (caller == hostThread) {
            end();
            return;
        }
        new Thread() {
            public void run() {
                try {
                    caller.join();
                } catch (InterruptedException ex) {
                    System.out.println("notifyDestroyed " + ex);
                }
                end();
            }
        }.start();
    }

    private void end() {
        if (!getIsStopped()) Display.getDisplay(this).setCurrent(null);
        stop();
    }

    /**
     * Hides the MIDlet and pauses it; it stays loaded and comes back on the next start.
     */
    public void notifyBackground() {
        if (getIsStopped()) return;
        setMyBackgroundMode(true);
        stop();
        pauseApp();
    }

    public final void start() {
        if (!bIAmStarted) {
            // The splash and the current screen go on first, and the flag is set before startApp,
            // so a setCurrent inside startApp is shown at once.
            Display.pushDisplay(this);
            hostThread = Thread.currentThread();
            bIAmStarted = true;
            setMyBackgroundMode(false);
            launch();
        }
    }

    public final void stop() {
        if (bIAmStarted) {
            stopWithoutCatch();
            PluginLoader.catchStopPlugin(this);
        }
    }

    public final void stopWithoutCatch() {
        if (bIAmStarted) {
            // popDisplay reads the background flag to keep or drop the Display.
            Display.popDisplay(this);
            bIAmStarted = false;
        }
    }

    public final boolean getIsStopped() {
        return !bIAmStarted;
    }

    public final boolean getIsBackgrounded() {
        return bIAmBackground;
    }

    public final void setMyBackgroundMode(boolean bBackground) {
        bIAmBackground = bBackground;
    }

    public final void destroyPlugin() {
        stopWithoutCatch();
        if (!bIAmDestroyed) {
            bIAmDestroyed = true;
            try {
                destroyApp(true);
            } catch (Throwable thr) {
                System.out.println("destroyApp " + thr);
            }
        }
    }

    public void launch() {
        try {
            startApp();
        } catch (MIDletStateChangeException ex) {
            System.out.println("startApp " + ex);
        }
    }

    public void gainFocus(PrimaryDisplay primaryDisplay) {
    }

    public void loseFocus(PrimaryDisplay primaryDisplay) {
    }

    public void destroyed(PrimaryDisplay primaryDisplay) {
    }
}
