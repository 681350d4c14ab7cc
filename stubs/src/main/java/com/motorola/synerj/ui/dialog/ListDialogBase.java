// Stand-in for the SynerJ list dialog: a view showing a widget.List; up/down move the focus (and
// still reach the keyboard listener), select sends onCommand(-1).
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.Scrollbar;

public class ListDialogBase extends PrimaryView {
    private List list;

    public ListDialogBase() {
        this(Adjuster.getDecorator(2));
    }

    public ListDialogBase(PrimaryViewDecorator decorator) {
        super(decorator);
    }

    public void setList(List list) {
        this.list = list;
        onItemsCountChanged();
    }

    public List getList() {
        return list;
    }

    public Object getCurrentItem() {
        return list == null ? null : list.getCurrentItem();
    }

    /** -1 when there is no item. */
    public int getCurrentItemIdx() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    public void setCurrentItem(int i) {
        if (list != null) list.setCurrentIndex(i);
        onItemsCountChanged();
    }

    public void recalcScrollbar() {
        Scrollbar sb = getScrollbar();
        if (sb == null || list == null) return;
        int h = getClientHeight();
        sb.setScrollbarDims(list.size(), Math.max(1, h / list.getItemHeight()));
        sb.setSliderPos(list.getFirstVisible(h));
    }

    public void onItemsCountChanged() {
        recalcScrollbar();
        repaint();
    }

    protected boolean hostKey(int kind, int code) {
        if (list == null) return false;
        if (code == -20) {
            if (kind == 0) hostCommand(-1);
            return true;
        }
        if ((kind == 0 || kind == 1) && (code == -1 || code == -6)) {
            if (code == -1) list.selectPrevious();
            else list.selectNext();
            onItemsCountChanged();
        }
        return false;
    }

    public void paint(UIGraphics g) {
        if (list != null) list.paint(g, getClientWidth(), getClientHeight());
    }
}
