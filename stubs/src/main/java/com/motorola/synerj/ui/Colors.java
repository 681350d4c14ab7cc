// Stand-in for the SynerJ theme colours: a plain light theme.
package com.motorola.synerj.ui;

public class Colors {
    /** 0 background, 2 text, 3 highlighted text, 30 border, 31 highlighted border; others: text colour. */
    public static int get(int index) {
        switch (index) {
            case 0: return 0xFFFFFF;
            case 3: return 0xFFFFFF;
            case 30: return 0x808080;
            case 31: return 0x2050A0;
            default: return 0x000000;
        }
    }
}
