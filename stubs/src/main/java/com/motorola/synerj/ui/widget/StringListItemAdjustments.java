// Stand-in for the SynerJ text row layout.
package com.motorola.synerj.ui.widget;

public class StringListItemAdjustments {
    public int textLeft;
    public int textTop;
    public int width;
}
