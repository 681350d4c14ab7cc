// Stand-in for the SynerJ list widget: a window of rows over a Collection, with one focused row.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Collection;

public class List {
    private final ListAdjustments adj;
    private Collection items;
    private int current;
    private int first;

    public List(ListAdjustments adj, Collection items, int flags) {
        this.adj = adj;
        this.items = items;
    }

    public Collection getItemsData() {
        return items;
    }

    public void setItemsData(Collection items) {
        this.items = items;
        current = 0;
        first = 0;
    }

    public int size() {
        Collection c = items;
        return c == null ? 0 : c.size();
    }

    public Object getCurrentItem() {
        int i = getCurrentIndex();
        return i < 0 ? null : items.at(i);
    }

    /** The focused row, -1 when the list is empty. */
    public int getCurrentIndex() {
        int n = size();
        if (n == 0) return -1;
        if (current >= n) current = n - 1;
        return current;
    }

    public void setCurrentIndex(int i) {
        if (i >= 0 && i < size()) current = i;
    }

    /** Moves the focus down, from the last row to the first. */
    public void selectNext() {
        int n = size();
        if (n > 0) current = (getCurrentIndex() + 1) % n;
    }

    /** Moves the focus up, from the first row to the last. */
    public void selectPrevious() {
        int n = size();
        if (n > 0) current = (getCurrentIndex() + n - 1) % n;
    }

    public int getItemHeight() {
        return adj.itemHeight;
    }

    /** Index of the first visible row for a client of height h, keeping the focused row in view. */
    public int getFirstVisible(int h) {
        int rows = Math.max(1, h / adj.itemHeight);
        int c = Math.max(0, getCurrentIndex());
        if (c < first) first = c;
        if (c >= first + rows) first = c - rows + 1;
        if (first > Math.max(0, size() - rows)) first = Math.max(0, size() - rows);
        return first;
    }

    /** Draws the visible rows into (0, 0, w, h); the focused row on the highlight bar. */
    public void paint(UIGraphics g, int w, int h) {
        int ih = adj.itemHeight;
        int top = getFirstVisible(h);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = top; i < size() && (i - top) * ih < h; i++) {
            Object o = items.at(i);
            boolean sel = i == current;
            int y = (i - top) * ih;
            g.setClip(cx, cy, cw, ch);
            g.clipRect(0, y, w, ih);
            if (sel) {
                g.setColor(Colors.get(31));
                g.fillRect(0, y, w, ih);
            }
            g.translate(0, y);
            if (o instanceof ListItem) ((ListItem) o).paint(g, sel, w, ih);
            g.translate(0, -y);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
