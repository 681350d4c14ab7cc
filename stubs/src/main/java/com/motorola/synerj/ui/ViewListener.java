// Stand-in addition: told when a host dialog closed itself (see PrimaryDisplay.setViewListener).
package com.motorola.synerj.ui;

public interface ViewListener {
    void viewClosed(PrimaryView v);
}
