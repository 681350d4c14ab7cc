// Stand-in for the SynerJ notice dialog: a titled box with content lines and soft keys over the
// views below; the clear key closes it when allowed; a positive timeout closes it after that time.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeDialog extends PrimaryView {
    private final int timeout;
    private final boolean escapeCloses;
    private Content content;
    private Timer timer;

    /** timeoutMs -1: never closes by itself. */
    public NoticeDialog(int icon, int timeoutMs, boolean escapeCloses) {
        super(Adjuster.getDecorator(1));
        setBox(8, 56, 0, 0, PrimaryDisplay.getWidth() - 16, PrimaryDisplay.getHeight() - 112, 3);
        this.timeout = timeoutMs;
        this.escapeCloses = escapeCloses;
    }

    public void setContent(Content content) {
        this.content = content;
        repaint();
    }

    public void gainFocus(PrimaryDisplay d) {
        synchronized (this) {
            if (timeout <= 0 || timer != null) return;
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                PrimaryDisplay.closeView(NoticeDialog.this);
            }
        }, timeout);
    }

    public void destroyed(PrimaryDisplay d) {
        synchronized (this) {
            if (timer != null) timer.cancel();
            timer = null;
        }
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
