/*
 * Base class for screens the application draws itself. A CanvasImpl view calls back paint and the
 * key hooks, and the subclass overrides paint and whichever hooks it needs. Game actions map to
 * and from this platform's negative key codes, and the keypad digits 2, 4, 5, 6 and 8 also count
 * as directions. setFullScreenMode builds a new view, asks the owning Display to put it on screen
 * and notifies sizeChanged on a separate thread.
 */
package dorvitra.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends Displayable {

    /**
     * Values match the MIDP Canvas game action constants.
     */
    public static final int UP       = 1;
    public static final int DOWN     = 6;
    public static final int LEFT     = 2;
    public static final int RIGHT    = 5;
    public static final int FIRE     = 8;
    public static final int GAME_A   = 9;
    public static final int GAME_B   = 10;
    public static final int GAME_C   = 11;
    public static final int GAME_D   = 12;

    /**
     * Keypad key codes are the character codes of the digits, '*' and '#'.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND= 35;

    protected Canvas() {
        // Starts in normal mode; setFullScreenMode replaces this view.
        impl_ = new CanvasImpl(this);
    }
    
    protected void keyPressed(int keyCode) {
    }
    
    protected void keyRepeated(int keyCode) {
    }
    
    protected void keyReleased(int keyCode) {
    }
    
    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }
    
    protected void pointerDragged(int x, int y) {
    }
    
    public synchronized void setFullScreenMode(boolean mode){
        if (mode) {
            // Each mode change builds a fresh view, and reSetCurrent swaps it onto the screen in
            // place of the old one.
            impl_ = new CanvasImpl(this, true);
        } else {
            impl_ = new CanvasImpl(this);
        }
        if (owner_ != null) owner_.reSetCurrent();
        // calls sizeChanged() while shown; a canvas not shown yet gets its size on showNotify
        if (isShown()) new Thread(new CanvasSizeChangeCaller(this)).start();
        impl_.repaint();
    }
    
    /**
     * Runs sizeChanged under the canvas monitor, so it does not overlap the synchronized repaint,
     * getWidth or getHeight calls.
     */
    class CanvasSizeChangeCaller implements Runnable {
        private Canvas canvas;
        public CanvasSizeChangeCaller(Canvas c) {
            canvas = c;
        }
        public void run() {
            synchronized(canvas) {
                sizeChanged(canvas.getWidth(), canvas.getHeight());
            }
        }
    }
    
    protected void showNotify() {
    }
    
    protected void hideNotify() {
    }
    
    protected void sizeChanged(int w, int h) {
    }
    
    /**
     * For example, UP gives -1 and FIRE gives -20; GAME_A to GAME_D have no key and throw.
     */
    public int getKeyCode(int gameAction) {
        switch(gameAction) {
            case UP:
                return -1;
            case DOWN:
                return -6;
            case LEFT:
                return -2;
            case RIGHT:
                return -5;
            case FIRE:
                return -20;
        }
          throw new IllegalArgumentException();
    }
    
    /**
     * Any code not listed, digit keys included, gets no name.
     */
    public String getKeyName(int keyCode) {
        switch(keyCode) {
            case -102:
                return "ptt";
            case -1:
                return "up";
            case -6:
                return "down";
            case -2:
                return "left";
            case -5:
                return "right";
            case -101:
                return "navi-right";
            case -100:
                return "navi-left";
            case -21:
                return "left_soft";
            case -22:
                return "right_soft";
            case -23:
                return "menu";
        }
        return "";
    }
    
    public int getGameAction(int keyCode) {
        // Reverses getKeyCode: for each of UP, DOWN, LEFT, RIGHT and FIRE,
        // getGameAction(getKeyCode(a)) returns a.
        switch(keyCode) {
            case -1:
                return UP;
            case -6:
                return DOWN;
            case -2:
                return LEFT;
            case -5:
                return RIGHT;
            case -20:
                return FIRE;
            default:
                // Keypad keys 2, 4, 5, 6 and 8 act as UP, LEFT, FIRE, RIGHT and DOWN. The other
                // keypad keys and the phone's own (negative) keys give 0; any other code throws.
                if (keyCode == KEY_NUM2) {
                    return UP;
                }
                if (keyCode == KEY_NUM4) {
                    return LEFT;
                }
                if (keyCode == KEY_NUM5) {
                    return FIRE;
                }
                if (keyCode == KEY_NUM6) {
                    return RIGHT;
                }
                if (keyCode == KEY_NUM8) {
                    return DOWN;
                }
                if (keyCode < 0 || (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
                    return 0;
                }
        }
          throw new IllegalArgumentException();
    }
    
    public abstract void paint(Graphics g);
    
    public synchronized void repaint() {
        // Logs each call and repaints the whole view.
        System.out.println("Call Canvas.repaint()");
        impl_.repaint();
    }

    public synchronized void repaint(int x, int y, int width, int height) {
        impl_.repaint(x, y, width, height);
    }

    public void serviceRepaints() {
        System.out.println("Call Canvas.serviceRepaints()");
        // Not synchronized, unlike repaint, and tolerates a missing view.
        if (impl_ != null) impl_.serviceRepaints();
    }

    public boolean isDoubleBuffered() {
        return true;
    }

    public boolean hasPointerEvents() {
        return false;
    }

    public boolean hasPointerMotionEvents() {
        return false;
    }

    /**
     * CanvasImpl ignores key repeats, so keyRepeated is never called from it.
     */
    public boolean hasRepeatEvents() {
        return false;
    }

    public synchronized int getWidth() {
        // Read from the current view, so the value follows setFullScreenMode.
        return impl_.getWidth();
    }

    public synchronized int getHeight() {
        return impl_.getHeight();
    }

}
