// Stand-in for the SynerJ view decorator interface (title, soft keys, scroll bar around a view).
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

public interface PrimaryViewDecorator {
    void decorate(UIGraphics g, PrimaryView v);
    void setBox(PrimaryView v, int flags, int height);
    Softkeys createSoftkeys(PrimaryView v);
    Scrollbar createScrollbar(PrimaryView v);
    Title createTitle(PrimaryView v);
}
