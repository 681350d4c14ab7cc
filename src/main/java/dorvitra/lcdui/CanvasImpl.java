/*
 * Platform view behind a Canvas. It paints by wrapping the platform graphics in a GraphicsImpl and
 * calling the canvas's paint while holding Display.DLock. Key down and key release go to
 * keyPressed and keyReleased, and command ids go to the canvas's listener. The two constructors
 * differ only in the decorator: the normal one takes Adjuster's decorator 0 and the full-screen
 * one a plain UIDecorator.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

class CanvasImpl extends PrimaryView implements UIKeyboardListener, UICommandListener {
    private Canvas parent;
    private boolean full_screen;
    
    public CanvasImpl(Canvas c) {
        super(Adjuster.getDecorator(0));
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        this.parent = c;
        full_screen = false;
        setKeyboardListener(this);
        setCommandListener(this);
    }
    
    public CanvasImpl(Canvas c, boolean full_screenMode) {
        // Canvas calls this form only with true, and full_screen is set to true whatever the
        // argument.
        super(new UIDecorator());
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        this.parent = c;
        full_screen = true;
        setKeyboardListener(this);
        setCommandListener(this);
    }

    public void paint(UIGraphics graphics) {
        synchronized (Display.DLock) {
            // DLock keeps painting from running while Display swaps views, since every view change
            // there holds the same lock.
            parent.paint(new GraphicsImpl(graphics).getGraphicsImpl());
        }
    }

    public void onKeyDown(int value) {
        // Exceptions from the application's handlers are logged here so they do not reach the
        // platform's event dispatch.
        try {
            parent.keyPressed(value);
        } catch(Throwable thr) {
            System.out.println("Canvas.onKeyDown("+value+") "+thr);
            thr.printStackTrace();
        }
    }

    public void onKeyLongPress(int value) {
        if (value == -102) {
            // Unlike AlertImpl, this long-press path takes no lock on the canvas.
            if (parent.owner_ != null) parent.owner_.midlet.notifyBackground();
        }
    }

    public void onKeyReleased(int value) {
        try {
            parent.keyReleased(value);
        } catch(Throwable thr) {
            System.out.println("Canvas.onKeyReleased("+value+") "+thr);
            thr.printStackTrace();
        }
    }

    public void onKeyRepeated(int value) {
    }

    public void onKeyShortPress(int value) {
    }

    /**
     * Same pattern as AlertImpl: unknown ids and a missing listener are ignored, listener
     * exceptions are logged.
     */
    public void onCommand(int id) {
        synchronized(parent) {
            if (parent.listener_ == null) return;
            Command command = parent.getCommandById(id);
            if (command == null) return;
            try {
                parent.listener_.commandAction(command, parent);
            } catch(Throwable thr) {
                System.out.println("commandAction(Command,Canvas) "+thr);
                thr.printStackTrace();
            }
        }
    }

}
