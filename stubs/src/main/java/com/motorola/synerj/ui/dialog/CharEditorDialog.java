// Stand-in for the SynerJ text editor dialog: typed characters edit the text, BackSpace (clear)
// deletes; left soft key Cancel sends -2, right soft key OK sends -4, then the dialog closes itself.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CharEditorDialog extends PrimaryView {
    private final StringBuffer text = new StringBuffer();
    private int constraints;
    private boolean password;
    private int maxSize = 1000;

    public CharEditorDialog() {
        super(Adjuster.getDecorator(1));
        setSoftkeyCommand("Cancel", -2, 0);
        setSoftkeyCommand("OK", -4, 1);
    }

    /** MIDP TextField constraint: 2 NUMERIC, 3 PHONENUMBER, 5 DECIMAL limit the characters; others take any. */
    public void setConstraints(int c) { constraints = c; }
    public void setIsPassword(boolean p) { password = p; }
    public void setMaxSize(int n) { maxSize = n; }
    public int getMaxSize() { return maxSize; }
    public void setTitle(String t) { setTitle(t, 2); }

    public synchronized void setText(String s) {
        text.setLength(0);
        if (s != null) text.append(s.length() > maxSize ? s.substring(0, maxSize) : s);
        repaint();
    }

    public synchronized String getText() {
        return text.toString();
    }

    private boolean allowed(char c) {
        boolean digit = c >= '0' && c <= '9';
        switch (constraints) {
            case 2: return digit || c == '-';
            case 3: return digit || "+*#".indexOf(c) >= 0;
            case 5: return digit || c == '.' || c == '-';
            default: return c >= ' ';
        }
    }

    protected boolean hostKey(int kind, int code) {
        if (code != -8 && code <= 0) return false;
        if (kind == 0 || kind == 1) {
            synchronized (this) {
                if (code == -8) {
                    if (text.length() > 0) text.setLength(text.length() - 1);
                } else if (text.length() < maxSize && allowed((char) code)) {
                    text.append((char) code);
                }
            }
            repaint();
        }
        return true;
    }

    protected void hostCommand(int id) {
        super.hostCommand(id);
        if (id == -2 || id == -4) PrimaryDisplay.closeView(this);
    }

    public void paint(UIGraphics g) {
        String s = getText();
        if (password) s = "****************************************".substring(0, Math.min(40, s.length()));
        Font f = Font.getDefaultFont();
        int w = getClientWidth() - 8, y = 4;
        g.setColor(Colors.get(2));
        while (true) {
            int n = s.length();
            while (n > 1 && f.stringWidth(s.substring(0, n)) > w) n--;
            g.drawString(s.substring(0, n), 4, y, Graphics.TOP | Graphics.LEFT);
            if (n == s.length()) {
                int cx = 4 + f.stringWidth(s);
                g.drawLine(cx + 1, y, cx + 1, y + f.getHeight());
                return;
            }
            s = s.substring(n);
            y += f.getHeight();
        }
    }
}
