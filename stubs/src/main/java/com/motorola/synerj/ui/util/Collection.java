// Stand-in for the SynerJ list data interface (items of a widget.List).
package com.motorola.synerj.ui.util;

public interface Collection {
    void append(Object o);
    void insert(int i, Object o);
    void replace(int i, Object o);
    void removeElement(int i);
    void clear();
    int size();
    Object at(int i);
    Object first();
    Object last();
}
