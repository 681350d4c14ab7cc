// Stand-in for the SynerJ framework event handler interface.
package com.motorola.synerj.fw;

public interface EventHandler {
    void handleEvent(Object type, int data, Object obj);
}
