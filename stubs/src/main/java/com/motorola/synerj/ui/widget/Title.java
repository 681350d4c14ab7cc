// Stand-in for the SynerJ title bar of a decorated view.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public class Title {
    private final Softkeys bar = new Softkeys();

    public int getHeight() {
        return bar.getHeight();
    }

    /** Draws the bar across width, the text centred: a soft key bar with only a centre label. */
    public void paint(UIGraphics g, String text, int width) {
        bar.paint(g, null, text, null, width);
    }
}
