// Stand-in for the SynerJ list item interface (one row of a widget.List).
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public interface ListItem {
    void paint(UIGraphics g, boolean selected, int width, int height);
}
