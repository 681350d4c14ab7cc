// Stand-in for the SynerJ scroll bar at the right of a view's client area.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;

public class Scrollbar {
    public static final int WIDTH = 6;
    private int total = 1, visible = 1, pos;

    /** total positions and how many of them are visible at once. */
    public void setScrollbarDims(int total, int visible) {
        this.total = total;
        this.visible = visible;
    }

    public void setSliderPos(int pos) {
        this.pos = pos;
    }

    /** Draws the bar at (x, 0), height h; nothing when everything is visible. */
    public void paint(UIGraphics g, int x, int h) {
        if (total <= visible || total <= 0) return;
        g.setColor(Colors.get(30));
        g.drawRect(x, 0, WIDTH - 1, h - 1);
        int sh = Math.max(4, h * visible / total);
        int p = Math.max(0, Math.min(pos, total - visible));
        int sy = (h - sh) * p / Math.max(1, total - visible);
        g.setColor(Colors.get(31));
        g.fillRect(x + 1, sy, WIDTH - 2, sh);
    }
}
