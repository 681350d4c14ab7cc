// Stand-in for the SynerJ text row of a widget.List.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StringListItem implements ListItem {
    private final StringListItemAdjustments adj;
    private final String text;

    public StringListItem(StringListItemAdjustments adj, String text) {
        this.adj = adj;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void paint(UIGraphics g, boolean selected, int width, int height) {
        g.setColor(Colors.get(selected ? 3 : 2));
        g.setFont(Font.getDefaultFont());
        g.drawString(text, adj.textLeft, adj.textTop, Graphics.TOP | Graphics.LEFT);
    }
}
