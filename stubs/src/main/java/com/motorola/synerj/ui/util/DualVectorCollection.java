// Stand-in for the SynerJ Vector-backed list data: both Vector-style and Collection access.
package com.motorola.synerj.ui.util;

import java.util.Vector;

public class DualVectorCollection extends Vector implements Collection {
    public void append(Object o) { addElement(o); }
    public void insert(int i, Object o) { insertElementAt(o, i); }
    public void replace(int i, Object o) { setElementAt(o, i); }
    public void removeElement(int i) { removeElementAt(i); }
    public void clear() { removeAllElements(); }
    public Object at(int i) { return elementAt(i); }
    public Object first() { return firstElement(); }
    public Object last() { return lastElement(); }
}
