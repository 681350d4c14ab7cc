// Stand-in for the SynerJ text content block: lines of text, each at its own x offset, in one font.
package com.motorola.synerj.ui.util;

import com.motorola.synerj.ui.UIGraphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Content {
    private final String[] lines;
    private final int[] positions;
    private final Font font;

    public Content(String[] lines, int[] positions, Font font) {
        this.lines = lines;
        this.positions = positions;
        this.font = font;
    }

    public int getHeight() {
        return lines.length * font.getHeight();
    }

    /** Draws the lines top-down from (x, y) in the current colour. */
    public void paint(UIGraphics g, int x, int y) {
        g.setFont(font);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x + (i < positions.length ? positions[i] : 0), y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
}
