// Stand-in for the SynerJ list layout: 0 text rows, 1 iconic rows.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Font;

public class ListAdjustments {
    public int itemHeight;
    private static ListAdjustments text, iconic;

    private ListAdjustments(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public static synchronized ListAdjustments getAdjustments(int kind) {
        if (kind == 1) {
            if (iconic == null) iconic = new ListAdjustments(44);
            return iconic;
        }
        if (text == null) text = new ListAdjustments(Font.getDefaultFont().getHeight() + 6);
        return text;
    }
}
