// Stand-in for the SynerJ layout source: view decorators and the shared list row layouts.
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.IconicListItemAdjustments;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;
import com.motorola.synerj.ui.widget.Title;

public class Adjuster {
    private static IconicListItemAdjustments iconic;
    private static StringListItemAdjustments text;

    /** 0 bare full screen, 1 title and soft keys, 2 title, soft keys and scroll bar. */
    public static PrimaryViewDecorator getDecorator(int kind) {
        return new Decorator(kind);
    }

    /** The one shared iconic row layout (callers change it in place). */
    public static synchronized IconicListItemAdjustments getIconicListItemAdjustments() {
        if (iconic == null) {
            iconic = new IconicListItemAdjustments();
            iconic.iconTop = 2;
            iconic.iconWidth = 24;
            iconic.iconHeight = 40;
            iconic.contentLeft = 30;
            iconic.contentWidth = PrimaryDisplay.getWidth() - 30 - 8;
        }
        return iconic;
    }

    public static synchronized StringListItemAdjustments getStringListItemAdjustments() {
        if (text == null) {
            text = new StringListItemAdjustments();
            text.textLeft = 4;
            text.textTop = 3;
            text.width = PrimaryDisplay.getWidth() - 8 - Scrollbar.WIDTH;
        }
        return text;
    }

    private static final class Decorator implements PrimaryViewDecorator {
        private final int kind;

        Decorator(int kind) {
            this.kind = kind;
        }

        /** Title at the top of the view, soft key bar at the bottom of the display, scroll bar right of the client area. */
        public void decorate(UIGraphics g, PrimaryView v) {
            Title t = v.getTitle();
            if (t != null) t.paint(g, v.titleText, v.getWidth());
            Softkeys s = v.softkeys;
            if (s != null) {
                int dy = PrimaryDisplay.getHeight() - s.getHeight() - v.y;
                g.translate(-v.x, dy);
                s.paint(g, v.softText(0), v.menuLabel(), v.softText(1), PrimaryDisplay.getWidth());
                g.translate(v.x, -dy);
            }
            Scrollbar b = v.getScrollbar();
            if (b != null) {
                int ty = v.getHeight() - v.getClientHeight();
                g.translate(0, ty);
                b.paint(g, v.getClientWidth(), v.getClientHeight());
                g.translate(0, -ty);
            }
        }

        public void setBox(PrimaryView v, int flags, int height) {
            v.setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), height, flags);
        }

        public Softkeys createSoftkeys(PrimaryView v) { return kind >= 1 ? new Softkeys() : null; }
        public Scrollbar createScrollbar(PrimaryView v) { return kind >= 2 ? new Scrollbar() : null; }
        public Title createTitle(PrimaryView v) { return kind >= 1 ? new Title() : null; }
    }
}
