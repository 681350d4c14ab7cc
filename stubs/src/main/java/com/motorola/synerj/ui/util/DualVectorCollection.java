// Stand-in for the SynerJ Vector-backed list data: both Vector-style and Collection access.
package com.motorola.synerj.ui.util;

import java.util.Vector;

public class DualVectorCollection extends Vector implements Collection {
    public Object at(int i) { return elementAt(i); }
}
