// Stand-in for the SynerJ phone's command listener interface (the real one comes with the phone).
package com.motorola.synerj.ui;

public interface UICommandListener {
    void onCommand(int id);
}
