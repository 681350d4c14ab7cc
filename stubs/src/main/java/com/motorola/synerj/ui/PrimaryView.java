// Stand-in for the SynerJ view: a box on the PrimaryDisplay with optional title, soft keys, menu
// and scroll bar (from its decorator), a client area the subclass paints, and key/command routing.
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class PrimaryView {
    static final int KEY_DOWN = 0, KEY_REPEATED = 1, KEY_LONG = 2, KEY_SHORT = 3, KEY_RELEASED = 4;
    private static final int NONE = Integer.MIN_VALUE;

    final PrimaryViewDecorator decorator;
    final Title title;
    final Softkeys softkeys;
    final Scrollbar scrollbar;
    int x, y, w, h;
    String titleText;
    final String[] softLabel = new String[2];
    private final int[] softId = {NONE, NONE};
    private final Vector menu = new Vector(); // of Object[] {label, Integer id, Integer pos}
    private String menuTitle;
    private boolean keepMenuIcon;
    private boolean menuOpen;
    private int menuFocus;
    private int swallowed = NONE;
    private UIKeyboardListener keyListener;
    private UICommandListener commandListener;

    public PrimaryView(PrimaryViewDecorator decorator) {
        this.decorator = decorator;
        title = decorator.createTitle(this);
        softkeys = decorator.createSoftkeys(this);
        scrollbar = decorator.createScrollbar(this);
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
    }

    /** Places the view at (x, y), w x h; the soft key bar is taken off the height. */
    public void setBox(int x, int y, int unused1, int unused2, int w, int h, int flags) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h - (softkeys != null ? softkeys.getHeight() : 0);
    }

    public int getWidth() { return w; }
    public int getHeight() { return h; }
    public int getClientWidth() { return w - (scrollbar != null ? Scrollbar.WIDTH : 0); }
    public int getClientHeight() { return h - (title != null ? title.getHeight() : 0); }
    public Title getTitle() { return title; }
    public Scrollbar getScrollbar() { return scrollbar; }

    public void setKeyboardListener(UIKeyboardListener l) { keyListener = l; }
    public void setCommandListener(UICommandListener l) { commandListener = l; }
    public UICommandListener getCommandListener() { return commandListener; }

    public void gainFocus(PrimaryDisplay d) { }
    public void loseFocus(PrimaryDisplay d) { }
    public void destroyed(PrimaryDisplay d) { }

    /** Draws the client area; (0, 0) is its top left corner. */
    public abstract void paint(UIGraphics g);

    public void repaint() { PrimaryDisplay.requestRepaint(); }
    public void repaint(int x, int y, int w, int h) { PrimaryDisplay.requestRepaint(); }
    public void serviceRepaints() { PrimaryDisplay.requestRepaint(); }

    /** The title is drawn centred (the callers' style 2). */
    public void setTitle(String text, int style) {
        titleText = text;
        repaint();
    }

    /** slot 0 left, 1 right. */
    public void setSoftkeyCommand(String label, int id, int slot) {
        softLabel[slot] = label;
        softId[slot] = id;
        repaint();
    }

    /** Menu items are kept in ascending pos order. */
    public void addMenuCommand(String label, int id, int pos) {
        synchronized (menu) {
            int i = 0;
            while (i < menu.size() && ((Integer) ((Object[]) menu.elementAt(i))[2]).intValue() <= pos) i++;
            menu.insertElementAt(new Object[] {label, new Integer(id), new Integer(pos)}, i);
        }
    }

    /** Drops the command from the soft keys and the menu. */
    public void removeCommand(int id) {
        for (int s = 0; s < 2; s++)
            if (softId[s] == id) {
                softId[s] = NONE;
                softLabel[s] = null;
            }
        synchronized (menu) {
            for (int i = menu.size() - 1; i >= 0; i--)
                if (((Integer) ((Object[]) menu.elementAt(i))[1]).intValue() == id) menu.removeElementAt(i);
        }
        repaint();
    }

    public void setKeepMenuSofkeyIcon(boolean keep) { keepMenuIcon = keep; }
    public void setMenuCommandsTitle(String t) { menuTitle = t; }

    /** A host view's own handling of a key before the keyboard listener; true keeps it from the listener. */
    protected boolean hostKey(int kind, int code) { return false; }

    /** Sends a command to the command listener. */
    protected void hostCommand(int id) {
        UICommandListener l = commandListener;
        if (l != null) l.onCommand(id);
    }

    String softText(int slot) {
        if (menuOpen) return slot == 0 ? "Select" : "Back";
        return softLabel[slot];
    }

    String menuLabel() {
        return !menuOpen && (keepMenuIcon || menu.size() > 0) ? "Menu" : null;
    }

    /** Routes one key event: menu, soft keys, menu key, the host view's own keys, then the keyboard listener. */
    void key(int kind, int code) {
        if (kind == KEY_DOWN) {
            swallowed = NONE;
            if (menuOpen) {
                swallowed = code;
                menuKey(code);
                return;
            }
            int slot = code == -21 ? 0 : code == -22 ? 1 : -1;
            if (slot >= 0 && softId[slot] != NONE) {
                swallowed = code;
                hostCommand(softId[slot]);
                return;
            }
            if (code == -23 && menu.size() > 0) {
                swallowed = code;
                menuOpen = true;
                menuFocus = 0;
                repaint();
                return;
            }
        } else if (code == swallowed) {
            if (kind == KEY_RELEASED) swallowed = NONE;
            return;
        }
        if (hostKey(kind, code)) {
            if (kind == KEY_DOWN) swallowed = code;
            return;
        }
        UIKeyboardListener l = keyListener;
        if (l == null) return;
        switch (kind) {
            case KEY_DOWN: l.onKeyDown(code); break;
            case KEY_REPEATED: l.onKeyRepeated(code); break;
            case KEY_LONG: l.onKeyLongPress(code); break;
            case KEY_SHORT: l.onKeyShortPress(code); break;
            default: l.onKeyReleased(code); break;
        }
    }

    private void menuKey(int code) {
        int n = menu.size();
        if (code == -1 && n > 0) menuFocus = (menuFocus + n - 1) % n;
        else if (code == -6 && n > 0) menuFocus = (menuFocus + 1) % n;
        else if (code == -22 || code == -8 || code == -23) menuOpen = false;
        else if ((code == -20 || code == -21) && n > 0) {
            menuOpen = false;
            int id = ((Integer) ((Object[]) menu.elementAt(Math.min(menuFocus, n - 1)))[1]).intValue();
            repaint();
            hostCommand(id);
        }
        repaint();
    }

    /** Draws the view with its decoration and, when open, its menu; g is in display coordinates. */
    void paintView(Graphics g) {
        int dw = PrimaryDisplay.getWidth(), dh = PrimaryDisplay.getHeight();
        UIGraphics ug = new UIGraphics(g);
        g.setClip(0, 0, dw, dh);
        g.translate(x, y);
        g.setColor(Colors.get(0));
        g.fillRect(0, 0, w, h);
        if (w < dw || h + (softkeys != null ? softkeys.getHeight() : 0) < dh) {
            g.setColor(Colors.get(30));
            g.drawRect(-1, -1, w + 1, h + 1);
        }
        g.setFont(Font.getDefaultFont());
        decorator.decorate(ug, this);
        int ty = h - getClientHeight();
        g.translate(0, ty);
        g.setClip(0, 0, getClientWidth(), getClientHeight());
        g.setColor(Colors.get(2));
        g.setFont(Font.getDefaultFont());
        try {
            paint(ug);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, dw, dh);
        if (menuOpen) paintMenu(g, dw, dh);
    }

    private void paintMenu(Graphics g, int dw, int dh) {
        Font f = Font.getDefaultFont();
        int rh = f.getHeight() + 4;
        int n = menu.size();
        int mh = (n + 1) * rh + 2;
        int top = Math.max(0, dh - (softkeys != null ? softkeys.getHeight() : 0) - mh);
        g.setColor(Colors.get(0));
        g.fillRect(10, top, dw - 20, mh);
        g.setColor(Colors.get(30));
        g.drawRect(10, top, dw - 21, mh - 1);
        g.setColor(Colors.get(2));
        g.setFont(f);
        g.drawString(menuTitle != null ? menuTitle : "Menu", dw / 2, top + 2, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < n; i++) {
            int ry = top + (i + 1) * rh;
            if (i == menuFocus) {
                g.setColor(Colors.get(31));
                g.fillRect(11, ry, dw - 22, rh);
            }
            g.setColor(Colors.get(i == menuFocus ? 3 : 2));
            g.drawString((String) ((Object[]) menu.elementAt(i))[0], 16, ry + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (softkeys != null) {
            g.translate(0, dh - softkeys.getHeight());
            softkeys.paint(new UIGraphics(g), softText(0), null, softText(1), dw);
            g.translate(0, -(dh - softkeys.getHeight()));
        }
    }
}
