/*
 * Manages one Display per MIDlet, kept in a static list, each tracking the current Displayable. It
 * shows that Displayable by pushing its platform view onto DisplayListener's view stack, with a
 * single shared splash view beneath. pushDisplay and popDisplay bracket the time a MIDlet is on
 * screen. setCurrent pops the old view, pushes the new one and calls the hide and show
 * notifications. An Alert is tied to the screen it returns to through an AlertDismiss listener.
 * Every view change holds the static DLock, which the views' paint methods also take.
 */
package dorvitra.lcdui;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import dorvitra.midlet.MIDlet;

public class Display {
    /**
     * Also used by AlertImpl as the height of one text line and one scroll step.
     */
    static int DEFAULT_FONT_HEIGHT = Font.getDefaultFont().getHeight();

    /**
     * Image-type arguments for getBestImageWidth and getBestImageHeight, which ignore them.
     */
    public static final int LIST_ELEMENT = 1;
    public static final int CHOICE_GROUP_ELEMENT = 2;
    public static final int ALERT = 3;

    public static final int COLOR_BACKGROUND = 0;
    public static final int COLOR_FOREGROUND = 1;
    public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
    public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
    public static final int COLOR_BORDER = 4;
    public static final int COLOR_HIGHLIGHTED_BORDER = 5;

    /**
     * Shared by every Display and every view's paint, so view-stack changes and painting never
     * interleave.
     */
    static Object DLock = new Object();
    private static Vector displays = new Vector();
    /**
     * One splash view shared by all MIDlets.
     */
    private static PrimaryView splash = new Splash();
    
    MIDlet midlet = null;
    private Displayable displayable = null;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
        displayable = null;
    }

    /**
     * Looks up by MIDlet identity, so repeated calls for one MIDlet return the same Display; the
     * first call creates and registers it.
     */
    public static Display getDisplay(MIDlet midlet) {
        synchronized(DLock) {
          Display d = null;
          Enumeration e = displays.elements();
          while(e.hasMoreElements()) {
              d = (Display)e.nextElement();
              if (d.midlet == midlet) {
                System.out.println("getDisplay(): "+d);
                return d;
              }
          }
          d = new Display(midlet);
          displays.addElement(d);
          System.out.println("getDisplay(): new "+d);
          return d;
        }
    }

    public static void pushDisplay(MIDlet midlet) {
        synchronized(DLock) {
            System.out.println("pushDisplay()");
            Display d = Display.getDisplay(midlet);
            // The splash goes on first so it sits under the application's view, and is drawn at
            // once.
            DisplayListener.pushView(splash);
            splash.serviceRepaints();
            System.out.println("pushDisplay(): Splash-screen pushed");
            // A new Display has no displayable yet, so only the splash is shown.
            if (d.displayable != null) {
                DisplayListener.pushView(d.displayable.impl_);
            }
            System.out.println("pushDisplay(): Displayable pushed: "+d.displayable);
        }
    }

    public static void popDisplay(MIDlet midlet) {
        synchronized(DLock) {
            System.out.println("popDisplay()");
            Display d = Display.getDisplay(midlet);
            if (d.displayable != null) {
                DisplayListener.popView(d.displayable.impl_);
            }
            System.out.println("popDisplay(): Displayable popped: "+d.displayable);
            // A MIDlet that is not backgrounded is leaving, so its Display is cleared and dropped
            // and the next getDisplay makes a new one; a backgrounded MIDlet keeps its current
            // screen for the next pushDisplay.
            if (!midlet.getIsBackgrounded()) {
                d.midlet = null;
                d.displayable = null;
                if (displays.removeElement(d)) {
                    System.out.println("popDisplay(): App display destroyed");
                }
            }
            // The splash comes off last, the reverse of pushDisplay's order.
            DisplayListener.popView(splash);
            System.out.println("popDisplay(): Splash-screen popped");
        }
    }

    public Displayable getCurrent() {
        synchronized(DLock) {
            return displayable;
        }
    }

    /**
     * Puts the current displayable's view in place of the one on screen; Canvas.setFullScreenMode
     * relies on this after building a new view.
     */
    void reSetCurrent() {
        synchronized(DLock) {
            if (midlet.getIsStopped()) return;
            if (displayable != null) {
                DisplayListener.replaseView(displayable.impl_);
            }
        }
    }

    void setTextEditor(CharEditorDialog teditor) {
        synchronized(DLock) {
            if (midlet.getIsStopped()) return;
            // Flags the red button for attention and pushes the editor over the current view.
            CoreletState.setAttentionRedButton(true);
            DisplayListener.pushView(teditor);
        }
    }
    
    void removeTextEditor() {
        synchronized(DLock) {
            if (midlet.getIsStopped()) return;
            CoreletState.setAttentionRedButton(false);
        }
    }
    
    public void setCurrent(Displayable nextDisplayable) {
        // An Alert is sent to the two-argument form, with the current displayable as the screen to
        // return to, or, when that is an Alert, the screen that Alert returns to.
        if (nextDisplayable instanceof Alert) {
            setCurrent((Alert)nextDisplayable, (displayable instanceof Alert) ? ((AlertDismiss)((Alert)displayable).defaultListener_).nextdisplayable : displayable);
        } else {
            synchronized(DLock) {
                System.out.println("setCurrent("+nextDisplayable+")");
                // While the MIDlet is stopped, views are neither popped nor pushed, but
                // displayable and the notifications are still updated, so pushDisplay later shows
                // the right screen.
                if (!midlet.getIsStopped() && displayable != null) {
                    DisplayListener.popView(displayable.impl_);
                }
                // The old screen is told it is hidden before the swap, and the new one is shown
                // with this Display after it.
                if (displayable != null) displayable.hideNotifyImpl();
                displayable = nextDisplayable;

                if (!midlet.getIsStopped() && displayable != null) {
                    DisplayListener.pushView(displayable.impl_);
                }

                if (displayable != null) displayable.showNotifyImpl(this);
            }
        }
    }

    /**
     * For example, with alert A showing and returning to form F, setCurrent(B) makes B return to F
     * as well, because the one-argument form passes A's saved next screen.
     */
    public void setCurrent(Alert alert, Displayable nextDisplayable) {
        if (alert == null) throw new NullPointerException("Given Alert is null");
        if (nextDisplayable instanceof Alert) throw new IllegalArgumentException("Given next Displayable is Alert");
        synchronized(DLock) {
            System.out.println("setCurrent("+alert+","+nextDisplayable+")");
            // Built only for its side effect: it installs itself on the alert.
            new AlertDismiss(alert, nextDisplayable);
            if (!midlet.getIsStopped() && displayable != null) {
                DisplayListener.popView(displayable.impl_);
            }
            if (displayable != null) displayable.hideNotifyImpl();
            displayable = alert;

            if (!midlet.getIsStopped()) {
                DisplayListener.pushView(displayable.impl_);
            }

            // The alert is non-null here, so this notification is not guarded like the one in the
            // one-argument form.
            displayable.showNotifyImpl(this);
        }
    }

    /**
     * Returns to the saved screen through this Display's setCurrent; both the dismiss command and
     * the alert's timer task reach it when the application set no listener.
     */
    class AlertDismiss implements CommandListener {
        private Displayable nextdisplayable = null;
        public AlertDismiss(Alert alert, Displayable next) {
            nextdisplayable = next;
            alert.defaultListener_ = this;
            // An application listener already set is kept, but defaultListener_ is always replaced
            // so setCommandListener(null) restores this one.
            if (alert.listener_ == null) alert.listener_ = this;
        }
        public void commandAction(Command cmd, Displayable disp) {
            setCurrent(nextdisplayable);
        }
    }

    public void setCurrentItem(Item item) {
        System.out.println("Displayable.setCurrentItem(Item); not supported");
    }

    public void callSerially(Runnable r) {
        System.out.println("Display.callSerially("+r+") called");
        synchronized(DLock) {
            // DLock is held only while the thread starts, not while r runs.
            new Thread(r).start();
        }
    }

    public boolean flashBacklight(int duration) {
        return false;
    }

    public boolean vibrate(int duration) {
        return false;
    }

    public int getBestImageWidth(int imageType) {
        return 0;
    }

    public int getBestImageHeight(int imageType) {
        return 0;
    }

    public int getBorderStyle(boolean highlighted) {
        return 0;
    }

    public int getColor(int colorSpecifier) {
        // Maps the MIDP colour specifiers to the platform palette; an unknown specifier gives
        // white, 0xFFFFFF.
        switch(colorSpecifier) {
            case COLOR_BACKGROUND:
                return Colors.get(0);
            case COLOR_FOREGROUND:
                return Colors.get(2);
            case COLOR_HIGHLIGHTED_BACKGROUND:
                return Colors.get(0);
            case COLOR_HIGHLIGHTED_FOREGROUND:    
                return Colors.get(3);
            case COLOR_BORDER:
                return Colors.get(30);
            case COLOR_HIGHLIGHTED_BORDER:
                return Colors.get(31);
        }
        return 0xFFFFFF;
    }

    public boolean isColor() {
        return true;
    }

    public int numAlphaLevels() {
        return 16;
    }

    public int numColors() {
        return 65535;
    }
    
}
