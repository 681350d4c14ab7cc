// Stand-in for the SynerJ iconic row layout (icon at the left, content lines to its right).
package com.motorola.synerj.ui.widget;

public class IconicListItemAdjustments {
    public int iconTop;
    public int iconWidth;
    public int iconHeight;
    public int contentLeft;
    public int contentWidth;
}
