/*
 * Base for rectangular widgets drawn on a shared HostCanvas. It keeps an outer box (position plus
 * rwidth/rheight) and an inner content box shrunk by optional focus and border frames; paint draws
 * the frames, translates and clips the Graphics to the content box, fills the background and hands
 * over to the subclass's paintElement. Colors are copied from the parent on the first paint and
 * split into RGB parts so getRampColor can blend background, middle and foreground. Key presses
 * flow through keyPressed, keyPressedDeep and the subclass hook, and the parent's timers call back
 * onTimer for key repeat and auto-scroll. A static table of byte-coded figures is drawn scaled
 * into any box by execMetaCommands.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.HostCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CanvasElement
{
    public static final int CENTER = -20;
    public static final int LEFT_SOFT = -21;
    public static final int RIGHT_SOFT = -22;
    public static final int MENU_SOFT = -23;
    public static final int LEFT = -2;
    public static final int RIGHT = -5;
    public static final int UP = -1;
    public static final int DOWN = -6;

    
    /**
     * Initial delay and then period of the key-repeat timer requested from the parent in
     * keyPressed.
     */
    private static final int REPEAT_DELAY = 200;

    private static final int REPEAT_RATE = 50;
    
    

    /**
     * The previous handle is passed to the parent each time a timer is started or killed, and the
     * returned handle is stored back.
     */
    private Timer scrollertimer;
    private Timer keytimer;
    
    private int px = 0;
    private int py = 0;
    private boolean hasborder;
    private boolean hasfocus;
    /**
     * Each is 0 or 1; when set, the focus frame and the border each take 2 pixels on every side of
     * the outer box.
     */
    private int brdd = 0;
    private int fcsd = 0;

    
    
    /**
     * Content box size: the outer size minus 4 pixels per enabled frame; subclasses paint inside
     * this area.
     */
    private int width = 0;
    private int height = 0;
    
    /**
     * Outer box size as given by the constructor or setPositionSize, frames included.
     */
    private int rwidth = 0;
    private int rheight = 0;

    protected HostCanvas parent;

    protected Font selectedFont;
    protected int fnthei = 0;

    /**
     * Anchor saved by layout so sizeChanged can redo the same placement.
     */
    private int layanchor;
    private boolean layouted;

    private boolean visible;

    private int style;
    private boolean styleable;

    private int minwidth;
    private int minheight;

    /**
     * Set by the subclass hook during one keyPressed call and checked right after it.
     */
    private boolean wantKeyRepeat;
    private boolean wantRepaint;
    
    private int accelKey;
    
    /**
     * last_rep_key is the code replayed on each repeat tick; keyrepeat counts ticks since the
     * press and is 0 when no key is held.
     */
    private int last_rep_key;
    private int keyrepeat;

    private int BACKGROUND_COLOR; 
    private int FOREGROUND_COLOR;
    private int MIDDLERAMP_COLOR;
    private int[] backcolor_components;
    private int[] middcolor_components;
    private int[] forecolor_components;
    /**
     * Cached ramp colors for n = 0, 10, ..., 100 at index n/10; -1 marks an empty slot.
     */
    private int[] ramp_cache;
    /**
     * False until the first paint, which then pulls colors from the parent.
     */
    private boolean shown;

    private boolean autoscroll;
    /**
     * Number of auto-scroll ticks since the last reset, read by paintStringASC to pick the text
     * offset.
     */
    private int autoscroller;
    private static final int SCROLL_INTERVAL = 2000;

    /**
     * Ids passed to the parent's timers and compared in onTimer to tell the two callbacks apart.
     */
    private static final int TIMER_AUTO_SCROLL = -1550236077;
    private static final int TIMER_KEYREPEAT = 1342306193;

    public static final int FIGURE_EMPTY = 0;
    public static final int FIGURE_SQUARE = 1;
    public static final int FIGURE_CIRCLE = 2;
    public static final int FIGURE_TRI_E = 3;
    public static final int FIGURE_PAUSE = 4;
    public static final int FIGURE_MENU = 5;
    public static final int FIGURE_MARKS = 6;
    
    public static final int FIGURE_DIGIT0 = 7;
    public static final int FIGURE_DIGIT1 = 8;
    public static final int FIGURE_DIGIT2 = 9;
    public static final int FIGURE_DIGIT3 = 10;
    public static final int FIGURE_DIGIT4 = 11;
    public static final int FIGURE_DIGIT5 = 12;
    public static final int FIGURE_DIGIT6 = 13;
    public static final int FIGURE_DIGIT7 = 14;
    public static final int FIGURE_DIGIT8 = 15;
    public static final int FIGURE_DIGIT9 = 16;
    public static final int FIGURE_COLON_HALF = 17;
    
    public static final int FIGURE_RARROW = 18;
    
    public static final int FIGURE_NEBULA1 = 19;
    public static final int FIGURE_NEBULA2 = 20;
    public static final int FIGURE_NEBULA3 = 21;
    public static final int FIGURE_NEBULA4 = 22;
    public static final int FIGURE_SPLITRECT = 23;
    
    public static final int FIGURE_LOCK = 24;
    
    /**
     * Opcodes of the figure byte stream; each is followed by a fixed number of argument bytes, as
     * counted in execMetaCommand.
     */
    private static final byte COMMAND_END = (byte) 0xFF;
    private static final byte COMMAND_FILL_RECT = (byte) 0x01;
    private static final byte COMMAND_FILL_TRI = (byte) 0x02;
    private static final byte COMMAND_FILL_ARC = (byte) 0x03;
    private static final byte COMMAND_COLOR = (byte) 0x04;
    private static final byte COMMAND_FILL_RECT_BOUND = (byte) 0x05;
    private static final byte COMMAND_COLOR_RAMP = (byte) 0x06;
    
    
    /**
     * Color argument markers for the element's background and foreground; as signed bytes they
     * read as -2 and -1.
     */
    private static final byte COLOR_BG = (byte) 0xFE;
    private static final byte COLOR_FG = (byte) 0xFF;

    // Drawing commands of all figures, each figure terminated by COMMAND_END
    private static byte[] figures 
        = (byte[]) Base.getOption("_metafigs");
    
    // Start offset of each figure inside figures
    protected static int[] figidxs = null;
    
    /**
     * Entry 0 is 0 and each COMMAND_END adds the index after it, so figure k runs from figidxs[k]
     * to figidxs[k+1]-1, that last byte being its COMMAND_END. With three figures the table has
     * four entries, the last equal to figures.length.
     */
    static
    {
        if (figures != null)
        {
            Vector idxs = new Vector();
            idxs.addElement(new Integer(0));
            
            for (int i = 0; i < figures.length; i++)
            {
                if (figures[i] == COMMAND_END)
                {
                    idxs.addElement(new Integer(i+1));
                }
            }

            figidxs = new int[idxs.size()];
            for (int i = 0; i < idxs.size(); i++)
            {
                figidxs[i] = ((Integer)idxs.elementAt(i)).intValue();
            }
        }
    }

    /**
     * Colors are not read here; fixColors runs on the first paint.
     */
    CanvasElement(HostCanvas parent, int sx, int sy, int sw, int sh)
    {
        this.parent = parent;
        this.px = sx;
        this.py = sy;
        brdd = 0;
        fcsd = 0;
        
        this.rwidth = sw;
        this.rheight = sh;
        
        shown = false;
        layouted = false;
        
        accelKey = 0;
        visible = true;
        
        calcSpaces();

        selectedFont = Font.getDefaultFont();
        fnthei = selectedFont.getHeight();

        backcolor_components = new int[3];
        middcolor_components = new int[3];
        forecolor_components = new int[3];
        
        ramp_cache = new int[11];
    }

    /**
     * Each enabled frame removes 4 pixels from width and height. Example: a 50x20 box with focus
     * and border gives a 42x12 content box. Called whenever size, focus or border changes.
     */
    protected void calcSpaces()
    {
        this.width = this.rwidth;
        this.height = this.rheight;
        this.fcsd = drawFocus() ? 1 : 0;
        this.brdd = drawBorder() ? 1 : 0;
        width -= (fcsd << 2) + (brdd << 2);
        height -= (fcsd << 2) + (brdd << 2);

    }
    
    public void fixColors()
    {
        this.BACKGROUND_COLOR = parent.getBackgroundColor();
        this.FOREGROUND_COLOR = parent.getForegroundColor();
        this.MIDDLERAMP_COLOR = parent.getMiddleRampColor();
        decomponentColors();
    }
    
    /**
     * Splits the three colors into RGB parts and empties the ramp cache, so later ramp lookups
     * reflect the new colors.
     */
    private void decomponentColors()
    {
        this.backcolor_components = divideColor(BACKGROUND_COLOR);
        this.forecolor_components = divideColor(FOREGROUND_COLOR);
        // -3 asks for a derived middle color: with the middle parts temporarily set to the
        // foreground, ramp 25 is the halfway point, e.g. background 0x000000 and foreground
        // 0xFFFFFF yield 0x7F7F7F.
        if (MIDDLERAMP_COLOR == -3)
        {
            this.middcolor_components = divideColor(FOREGROUND_COLOR);
            this.MIDDLERAMP_COLOR = getRampColor(25);
        }
        this.middcolor_components = divideColor(MIDDLERAMP_COLOR);
        this.clearRampCache();
    }
    
    private void clearRampCache()
    {
        for (int i = 0; i < this.ramp_cache.length; i++)
        {
            this.ramp_cache[i] = -1;
        }
    }
    
    public int[] divideColor(int color)
    {
        int[] rest = {0, 0, 0};
        rest[0] = (color & 0xFF0000) >> 16;
        rest[1] = (color & 0x00FF00) >> 8;
        rest[2] = (color & 0x0000FF);
        return rest;
    }
    
    public int joinColor(int[] color)
    {
        return (color[0] << 16)|(color[1] << 8)|(color[2]);
    }
    
    /**
     * Position 0 is background, 50 the middle color and 100 the foreground, interpolating linearly
     * per channel with integer division in each half. Example: background 0 and middle 200 on a
     * channel with n=40 gives 2*40*200/100 = 160. Only multiples of 10 are cached.
     */
    public int getRampColor(int n)
    {
        int cindex = -1;
        if (n % 10 == 0)
        {
            cindex = n / 10;
            if (ramp_cache[cindex] != -1) return ramp_cache[cindex];
        }
        int[] color = {0, 0, 0};
        for (int i = 0; i < 3; i++)
        {
            if (n < 50)
                color[i]=(backcolor_components[i]
                    +(2*n*(middcolor_components[i]-backcolor_components[i]))/100);
            else
                color[i]=(middcolor_components[i]
                     +(2*(n-50)*(forecolor_components[i]-middcolor_components[i]))/100);
        }
        int rest = (color[0] << 16)|(color[1] << 8)|(color[2]); 
        if (cindex != -1)
        {
            this.ramp_cache[cindex] = rest;
        }
        return rest;
    }
    
    /**
     * revert mirrors the position, so 30 becomes 70.
     */
    public int getRampColor(int n, boolean revert)
    {
        if (revert) n = 100 - n;
        return getRampColor(n);
    }

    public int getBackgroundColor()
    {
       
        int rest = -1;
        // Styleable bordered elements fill with ramp 40, 80% of the way from background to middle,
        // unless style is 100.
        if (style != 100 && styleable && hasborder)
        {
            rest = getRampColor(40);
        }
        else
        {
            rest = this.BACKGROUND_COLOR;
        }
        return rest;
    }

    public int getForegroundColor()
    {
        return this.FOREGROUND_COLOR;
    }
    
    public int getMiddleRampColor()
    {
        return this.MIDDLERAMP_COLOR;
    }

    public int getX()
    {
        return px;
    }

    public int getY()
    {
        return py;
    }

    public int getRWidth()
    {
        return rwidth;
    }

    public int getRHeight()
    {
        return rheight;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getFontHeight()
    {
        return fnthei;
    }

    protected boolean drawFocus()
    {
        return hasfocus;
    }

    protected boolean drawBorder()
    {
        return hasborder;
    }

    public void hasFocus(boolean hasfocus)
    {
        this.hasfocus = hasfocus;
        calcSpaces();
    }
    
    public void hasBorder(boolean hasborder)
    {
        this.hasborder = hasborder;
        calcSpaces();
    }

    public boolean canFocus()
    {
        return false;
    }

    public void paint(Graphics g)
    {
        // Colors are copied from the parent once, before the first paint draws anything.
        if (!shown) fixColors();
        shown = true;
        synchronized (g)
        {
            // Clears any translation left by earlier painting and allows drawing over the whole
            // canvas, so the frames outside the content box can be drawn.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, parent.getWidth(), parent.getHeight());

            if (drawBorder())
            {
                if (style != 100 && styleable)
                {
                    // Bevel: top and left edges at the foreground end of the ramp, an inner
                    // rectangle at 70, bottom and right at 30; ex and ey sit width+3 pixels from
                    // the start, so the frame is a 2-pixel band around the content.
                    int sx = px+(fcsd << 1);
                    int sy = py+ (fcsd << 1);
                    int ex = sx+ width + 3;
                    int ey = sy+ height + 3;
                    
                    g.setColor(getRampColor(100));
                    g.drawLine(sx, sy, ex, sy);
                    g.drawLine(sx, sy, sx, ey);
                    
                    g.setColor(getRampColor(70));
                    g.drawRect(sx+1, sy+1, width+1, height+1);

                    g.setColor(getRampColor(30));
                    g.drawLine(sx, ey, ex, ey);
                    g.drawLine(ex, sy, ex, ey);
                }
                else
                {
                    // Plain border: a background-colored inner ring and a foreground outer ring,
                    // filling the same 2-pixel band.
                    g.setColor(this.BACKGROUND_COLOR);
                    g.drawRect(px+ (fcsd << 1)+ 1, py
                        + (fcsd << 1)+ 1, width+ 1, height+ 1);
                    g.setColor(this.FOREGROUND_COLOR);
                    g.drawRect(px+ (fcsd << 1), py+ (fcsd << 1), width
                        + 3, height+ 3);
                }

            }
            // The focus mark is a 1-pixel outline on the outer box edge, drawn only while the
            // parent reports this element focused.
            if (drawFocus() && isFocused())
            {
                g.setColor(this.FOREGROUND_COLOR);
                g.drawRect(px, py, rwidth- 1, rheight- 1);
            }
            
            // From here the origin is the content box's corner and drawing is clipped to it, so
            // paintElement works in local coordinates from 0,0.
            g.translate(px+ (fcsd << 1)+ (brdd << 1), py
                + (fcsd << 1)+ (brdd << 1));
            g.setClip(0, 0, width, height);
        
            g.setColor(getBackgroundColor());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(getForegroundColor());
    
            
            // Called with the background already filled and the foreground color set.
            paintElement(g);
        }
    }
    
    public void setStyleable(boolean styleable)
    {
        this.styleable = styleable;
    }

    protected void paintElement(Graphics g)
    {
    }

    /**
     * Asks the parent to redraw the whole outer box, frames included.
     */
    public void repaint()
    {
        parent.repaint(px, py, rwidth, rheight);
    }

    public void serviceRepaints()
    {
        parent.serviceRepaints();
    }

    /**
     * Both flags are cleared first so only requests made during this press count. If the hook
     * asked for repeat, a fixed-rate timer replays the key through onTimer until keyReleased, with
     * keyrepeat starting at 1.
     */
    public void keyPressed(int keyCode)
    {
        this.wantKeyRepeat = false;
        this.wantRepaint = false;
        keyPressedDeep(keyCode);

        if (this.wantKeyRepeat)
        {
            keytimer = parent.newFixedRateTimer(keytimer,
                TIMER_KEYREPEAT, REPEAT_DELAY, REPEAT_RATE, this);
            this.last_rep_key = keyCode;
            keyrepeat = 1;
        }
    }
    
    /**
     * Runs the subclass hook, then repaints and flushes at once if it called wantRepaint. Repeat
     * ticks call this directly without clearing wantRepaint, so a repaint requested on the press
     * is also done on every repeat.
     */
    public void keyPressedDeep(int keyCode){
        keyPressedElement(keyCode);
        if (wantRepaint)
        {
            repaint();
            serviceRepaints();
        }
    }

    protected void keyPressedElement(int keyCode)
    {
    }

    public void keyReleased(int keyCode)
    {
        // Stops repeats and sets keyrepeat to 0, which lets auto-scroll ticks through again.
        keytimer=parent.killTimer(keytimer);
        keyrepeat = 0;
    }

    protected void wantKeyRepeat()
    {
        this.wantKeyRepeat = true;
    }

    /**
     * Any repaint request also resets the auto-scroll counter, so scrolled text starts again from
     * its beginning.
     */
    protected void wantRepaint()
    {
        this.wantRepaint = true;
        clearAutoScrollCounter();
    }
    
    public boolean isFocused()
    {
        return parent.isFocused(this);
    }

    public void setVisible(boolean v)
    {
        visible = v;
    }
    
    public boolean isVisible()
    {
        return visible;
    }

    public int getAccelerator()
    {
        return accelKey;
    }

    public void setAccelerator(int k)
    {
        accelKey = k;
    }

    /**
     * Falls back to the minimum width when the subclass reports 0, then adds 4 for the border; the
     * focus band is not added.
     */
    public int getContentWidth()
    {
        int w = getContentWidthImpl();
        if (w == 0) w = minwidth;
        if (drawBorder()) w += 4;
        return w;
    }

    public int getContentHeight()
    {
        int h = getContentHeightImpl();
        if (h == 0) h = minheight;
        if (drawBorder()) h += 4;
        return h;
    }

    protected int getContentWidthImpl()
    {
        return 0;
    }

    protected int getContentHeightImpl()
    {
        return 0;
    }

    /**
     * Sizes the element to its content and places it by anchor bits; without HCENTER or RIGHT x is
     * 0, without VCENTER or BOTTOM y is 0. Example: parent width 240 and content width 100 with
     * HCENTER gives x 70.
     */
    public void layout(int anchor)
    {
        layanchor = anchor;
        int nw = getContentWidth();
        int nh = getContentHeight();
        int nx = 0, ny = 0;
        

        if ((anchor & Graphics.HCENTER) != 0)
        {
            nx = (parent.getWidth() - nw) >> 1;
        }
        else if ((anchor & Graphics.RIGHT) != 0)
        {
            nx = parent.getWidth() - nw;
        }

        if ((anchor & Graphics.VCENTER) != 0)
        {
            ny = (parent.getHeight() - nh) >> 1;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            ny = parent.getHeight() - nh;
        }

        setPositionSize(nx, ny, nw, nh);
        layouted = true;
    }

    /**
     * Only elements placed by layout are repositioned; boxes set by hand are kept.
     */
    public void sizeChanged(int nw, int nh)
    {
        if (layouted) layout(layanchor);
    }

    public void setPositionSize(int nx, int ny, int nw, int nh)
    {
        px = nx;
        py = ny;
        rwidth = nw;
        rheight = nh;
        calcSpaces();
        OnSizeChanged();
    }

    public void onTimer(int timerId, long delta)
    {
        // Auto-scroll ticks are ignored while a key is repeating, when auto-scroll is off, or when
        // delta is 300 or more.
        if (delta < 300
            && timerId == TIMER_AUTO_SCROLL
            && autoscroll && keyrepeat==0 )
        {
            onAutoScroll();
        }

        if (timerId == TIMER_KEYREPEAT)
        {
            keyPressedDeep(last_rep_key);
            
            // Every fourth repeat tick (keyrepeat 4, 8, ...) calls the parent's manageBacklight.
            if ((keyrepeat & 0x3) == 0)
            {
                parent.manageBacklight();
            }
            keyrepeat++;
        }
    }

    /**
     * Turning auto-scroll off only clears the flag; the timer keeps running and onTimer drops its
     * ticks.
     */
    public void setAutoScroll(boolean autoscroll)
    {
        this.autoscroll = autoscroll;
        if (this.autoscroll)
        {
            scrollertimer = parent.newFixedRateTimer(scrollertimer,
                TIMER_AUTO_SCROLL, SCROLL_INTERVAL, SCROLL_INTERVAL, this);
        }
    }

    public boolean getAutoScroll()
    {
        return autoscroll;
    }

    protected void onAutoScroll()
    {
        {
            autoscroller++;
            repaint();
        }
    }

    public int getAutoScrollCounter()
    {
        return autoscroller;
    }

    public void clearAutoScrollCounter()
    {
        autoscroller = 0;
    }
    
    public Font getFont()
    {
        return this.selectedFont;
    }
    
    /**
     * Draws text whole, or, when it is at least as wide as the content width minus margin and
     * scroller is positive, from an offset of 4 characters per step. It first checks the previous
     * step's tail: once that already fits, the counter is cleared and the whole text is drawn.
     * Example: 20 characters at scroller 3 draw from character 12 unless the tail from character 8
     * already fits. Empty text returns at once, since offsets are clamped to length-1.
     */
    public static void paintStringASC(CanvasElement ce, Graphics g, String text, int x, int y, 
        int anchor, int margin, int scroller)
    {
        if (text.length() == 0) return;
        Font sf = ce.getFont();
        int tw = sf.stringWidth(text);
        int ew = ce.getWidth()- margin;
        int ScrollSpeed = 4;
        
        if (scroller > 0 && tw >= ew)
        {
           int ss = (ScrollSpeed * (scroller-1));
           if (ss < 0) ss = 0;
           if (ss >= text.length()) ss = text.length() - 1;
           int re = sf.stringWidth(text.substring(ss));
           if (re < ew)
           {
               ce.clearAutoScrollCounter();
               scroller = 0;
           }
           int ssn = (ScrollSpeed * scroller);
           if (ssn < 0) ssn = 0;
           if (ssn >= text.length()) ssn = text.length() - 1;
           g.drawString(text.substring(ssn),
               x, y, anchor);
        }
        else
        {
           g.drawString(text, x, y, anchor);
        }
    }

    public void setMinimumSize(int mwidth, int mheight)
    {
        minwidth = mwidth;
        minheight = mheight;
    }
    
    /**
     * Adds the 4-pixel border only to a nonzero minimum, so 0 still means no minimum.
     */
    public int getMinimumWidth()
    {
        int w = minwidth;
        if (w > 0 && this.drawBorder())
        {
            w += 4;
        }
        return w;
    }
    
    public int getMinimumHeight()
    {
        int h = minheight;
        if (h > 0 &&  this.drawBorder())
        {
            h += 4;
        }
        
        return h;
    }
    
    public void OnSizeChanged()
    {
    }
    
    public void showNotify()
    {
    }
    
    public void hideNotify()
    {
    }
    
    /**
     * Draws figure sc into the box at rx,ry sized maxw by maxh, stepping past each opcode and its
     * arguments until the figure's COMMAND_END. Does nothing when no figure data was loaded.
     */
    public void execMetaCommands(Graphics g, int sc,
            int rx, int ry, int maxw, int maxh)
    {
        if (figures != null)
        {
            int point = figidxs[sc];
            int pend = figidxs[sc + 1] - 1;
            while (point < pend)
            {
                // An unknown opcode reports 0 arguments, so the walk moves on by a single byte.
                point += (1 + execMetaCommand(g, point, rx, ry, maxw, maxh));
            }
        }
    }

    /**
     * Fills the whole content box.
     */
    public void execMetaCommands(Graphics g, int sc)
    {
        execMetaCommands(g, sc, 0, 0, getWidth(), getHeight());
    }

    // Coordinates are percentages of maxw/maxh; returns the number of argument bytes used
    private int execMetaCommand(Graphics g, int point,
            int rx, int ry, int maxw, int maxh)
    {
        // Bytes are signed, so arguments range from -128 to 127.
        int com = figures[point];
        int argCount = 0;
        
        if (com == COMMAND_FILL_RECT)
        {
            argCount = 4;
            // Percentages are truncated and each size gets one extra pixel; e.g. maxw 20 with 50
            // gives x offset 10 and width 11.
            g.fillRect(rx + (maxw * figures[point + 1] / 100),
                    ry + (maxh * figures[point + 2] / 100),
                    (maxw * figures[point + 3] / 100) + 1,
                    (maxh * figures[point + 4] / 100) + 1);
        }
        else if (com == COMMAND_FILL_RECT_BOUND)
        {
            argCount = 4;
            // Both corners are rounded separately and the size is their difference. Example: maxw
            // 21 with 50 gives 1050, which rounds to 11.
            int sx = MathPosRound(maxw * figures[point + 1]);
            int ex = MathPosRound(maxw * figures[point + 3]);
            int sy = MathPosRound(maxh * figures[point + 2]);
            int ey = MathPosRound(maxh * figures[point + 4]);
            g.fillRect(rx + sx,
                    ry + sy,
                    ex-sx, ey-sy);
        }
        else if (com == COMMAND_FILL_TRI)
        {
            argCount = 6;
            g.fillTriangle(rx + (maxw * figures[point + 1] / 100),
                    ry + (maxh * figures[point + 2] / 100),
                    rx + (maxw * figures[point + 3] / 100),
                    ry + (maxh * figures[point + 4] / 100),
                    rx + (maxw * figures[point + 5] / 100),
                    ry + (maxh * figures[point + 6] / 100));
        }
        else if (com == COMMAND_FILL_ARC)
        {
            argCount = 6;
            int sx = MathPosRound(maxw * figures[point + 1]);
            int ex = MathPosRound(maxw * figures[point + 3]);
            int sy = MathPosRound(maxh * figures[point + 2]);
            int ey = MathPosRound(maxh * figures[point + 4]);
            
            // Angle bytes are percent of a full turn: 36*25/10 gives 90 degrees.
            g.fillArc(rx+sx, ry+sy, ex-sx, ey-sy, 
                    (36 * figures[point + 5] / 10),
                    (36 * figures[point + 6] / 10));
        }
        else if (com == COMMAND_COLOR)
        {
            argCount = 1;
            int ccode = figures[point + 1];
            // The FG and BG markers are compared after sign extension; any other byte is passed to
            // setColor unchanged.
            if (ccode == COLOR_FG)
            {
                ccode = getForegroundColor();
            }
            if (ccode == COLOR_BG)
            {
                ccode = getBackgroundColor();
            }
            g.setColor(ccode);
        }
        else if (com == COMMAND_COLOR_RAMP)
        {
            argCount = 1;
            // The argument is a ramp position, 0 background to 100 foreground.
            g.setColor(getRampColor(figures[point + 1]));
        }
        else
        {
            System.err.println(new StringBuffer().append("Invalid command")
                .append(com).toString());
        }
        return argCount;
    }

    /**
     * Divides by 100 rounding half up for non-negative v, e.g. 1049 gives 10 and 1050 gives 11;
     * for negative v the remainder never reaches 50, so it truncates toward zero.
     */
    private int MathPosRound(int v)
    {
        if ((v % 100) >= 50) v += 100;
        return (v/100);
    }
    
    public HostCanvas getParent()
    {
        return this.parent;
    }
    
    /**
     * Each setter recomputes the components and empties the ramp cache.
     */
    public void setBackgroundColor(int BACKGROUND_COLOR)
    {
        this.BACKGROUND_COLOR = BACKGROUND_COLOR;
        decomponentColors();
    }
    
    public void setForegroundColor(int FOREGROUND_COLOR)
    {
        this.FOREGROUND_COLOR = FOREGROUND_COLOR;
        decomponentColors();
    }
    
    public void setMiddleRampColor(int MIDDLERAMP_COLOR)
    {
        this.MIDDLERAMP_COLOR = MIDDLERAMP_COLOR;
        decomponentColors();
    }
}
