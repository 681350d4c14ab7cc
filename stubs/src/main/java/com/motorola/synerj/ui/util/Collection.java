// Stand-in for the SynerJ list data interface (items of a widget.List).
package com.motorola.synerj.ui.util;

public interface Collection {
    int size();
    Object at(int i);
}
