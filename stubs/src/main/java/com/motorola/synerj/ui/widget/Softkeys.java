// Stand-in for the SynerJ soft key bar at the bottom of the display.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Softkeys {
    public int getHeight() {
        return Font.getDefaultFont().getHeight() + 4;
    }

    /** Draws the bar with the left, centre and right labels (null: none). */
    public void paint(UIGraphics g, String left, String centre, String right, int width) {
        g.setColor(Colors.get(31));
        g.fillRect(0, 0, width, getHeight());
        g.setColor(Colors.get(3));
        g.setFont(Font.getDefaultFont());
        if (left != null) g.drawString(left, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (centre != null) g.drawString(centre, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        if (right != null) g.drawString(right, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
    }
}
