// Stand-in for the SynerJ primary display: the phone's stack of shown views (top one has focus),
// painted and fed with keys by the shell phone.Phone.
package com.motorola.synerj.ui;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class PrimaryDisplay {
    private static final PrimaryDisplay DISPLAY = new PrimaryDisplay();
    private static final Vector views = new Vector();
    private static final Hashtable keyTargets = new Hashtable();
    private static ViewListener viewListener;
    private static Runnable repainter;

    private PrimaryDisplay() {
    }

    public static int getWidth() { return 240; }
    public static int getHeight() { return 320; }

    /** Shows v on top (moving it there if already shown); the old top loses focus, v gains it. */
    public static void addView(PrimaryView v) {
        PrimaryView old;
        synchronized (views) {
            old = top();
            if (old == v) return;
            views.removeElement(v);
            views.addElement(v);
        }
        if (old != null) old.loseFocus(DISPLAY);
        v.gainFocus(DISPLAY);
        requestRepaint();
    }

    /** Takes v off the display: it loses focus if it had it and is destroyed; the new top gains focus. */
    public static void removeView(PrimaryView v) {
        boolean wasTop;
        PrimaryView now;
        synchronized (views) {
            int i = views.indexOf(v);
            if (i < 0) return;
            wasTop = i == views.size() - 1;
            views.removeElementAt(i);
            now = top();
        }
        if (wasTop) v.loseFocus(DISPLAY);
        v.destroyed(DISPLAY);
        if (wasTop && now != null) now.gainFocus(DISPLAY);
        requestRepaint();
    }

    public static void setViewListener(ViewListener l) { viewListener = l; }

    public static PrimaryView getTopView() {
        synchronized (views) {
            return top();
        }
    }

    public static boolean isShown(PrimaryView v) { return views.contains(v); }

    /** A host dialog closing itself: off the display, then the view listener is told. */
    public static void closeView(PrimaryView v) {
        removeView(v);
        ViewListener l = viewListener;
        if (l != null) l.viewClosed(v);
    }

    private static PrimaryView top() {
        return views.isEmpty() ? null : (PrimaryView) views.lastElement();
    }

    /** The shell's repaint request (called from any thread). */
    public static void setRepainter(Runnable r) { repainter = r; }

    static void requestRepaint() {
        Runnable r = repainter;
        if (r != null) r.run();
    }

    /** Paints the shown views bottom to top; false when none is shown. */
    public static boolean paintViews(Graphics g) {
        Object[] shown;
        synchronized (views) {
            shown = new Object[views.size()];
            views.copyInto(shown);
        }
        for (int i = 0; i < shown.length; i++) ((PrimaryView) shown[i]).paintView(g);
        return shown.length > 0;
    }

    /**
     * One key event in SynerJ codes, kind 0 down, 1 repeated, 2 long press, 3 short press, 4 released.
     * The view that got the press gets the rest of that key's events while it is shown.
     */
    public static void keyEvent(int kind, int code) {
        Integer k = new Integer(code);
        PrimaryView v;
        if (kind == PrimaryView.KEY_DOWN) {
            v = getTopView();
            if (v == null) return;
            keyTargets.put(k, v);
        } else {
            v = (PrimaryView) keyTargets.get(k);
            if (kind == PrimaryView.KEY_RELEASED) keyTargets.remove(k);
            if (v == null || !isShown(v)) return;
        }
        v.key(kind, code);
    }
}
