// Stand-in for the SynerJ title bar of a decorated view.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Title {
    public int getHeight() {
        return Font.getDefaultFont().getHeight() + 4;
    }

    /** Draws the bar across width, the text centred. */
    public void paint(UIGraphics g, String text, int width) {
        g.setColor(Colors.get(31));
        g.fillRect(0, 0, width, getHeight());
        if (text == null) return;
        g.setColor(Colors.get(3));
        g.setFont(Font.getDefaultFont());
        g.drawString(text, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
    }
}
