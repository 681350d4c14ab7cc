// Stand-in for the SynerJ notice dialog: a titled box with content lines and soft keys over the
// views below; the clear key closes it when allowed. Callers pass no timeout (-1), so it never
// closes by itself.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

public class NoticeDialog extends PrimaryView {
    private final boolean escapeCloses;
    private Content content;

    public NoticeDialog(int icon, int timeoutMs, boolean escapeCloses) {
        super(Adjuster.getDecorator(1));
        setBox(8, 56, 0, 0, PrimaryDisplay.getWidth() - 16, PrimaryDisplay.getHeight() - 112, 3);
        this.escapeCloses = escapeCloses;
    }

    public void setContent(Content content) {
        this.content = content;
        repaint();
    }

    protected boolean hostKey(int kind, int code) {
        if (code != -8 || !escapeCloses) return false;
        if (kind == 0) PrimaryDisplay.closeView(this);
        return true;
    }

    public void paint(UIGraphics g) {
        if (content != null) content.paint(g, 0, 4);
    }
}
