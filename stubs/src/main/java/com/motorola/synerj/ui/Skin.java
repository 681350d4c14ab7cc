// Stand-in for the SynerJ skin properties: text colour, outline on, outline count and outline colours.
package com.motorola.synerj.ui;

public class Skin {
    /** 68 text, 53 outline primary, 54 outline secondary. */
    public static int getColorProperty(int id) {
        switch (id) {
            case 53: return 0xFFFFFF;
            case 54: return 0x808080;
            default: return 0x000000;
        }
    }

    /** 48: text outline on. */
    public static boolean getBooleanProperty(int id) {
        return id == 48;
    }

    /** 49: outline count. */
    public static int getIntProperty(int id) {
        return id == 49 ? 2 : 0;
    }
}
