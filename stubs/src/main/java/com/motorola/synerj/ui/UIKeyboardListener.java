// Stand-in for the SynerJ phone's key listener interface (the real one comes with the phone).
package com.motorola.synerj.ui;

public interface UIKeyboardListener {
    void onKeyDown(int key);
    void onKeyReleased(int key);
    void onKeyRepeated(int key);
    void onKeyLongPress(int key);
    void onKeyShortPress(int key);
}
