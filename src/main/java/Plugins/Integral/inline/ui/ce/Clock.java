/*
 * Clock widget that rebuilds its "HH:MM" text, or "HH:MM:SS" when precise, from the current
 * Calendar on each animation tick and repaints. The simple type draws the text centered at the
 * top; the big type lays out scaled digit and colon figures from CanvasElement's figure table
 * across the content width. setPrecise switches the animation interval between REPAINT_INTERVAL
 * and REPAINT_INTERVAL_PRECISE.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public class Clock extends AnimatedCanvasElement
{
    private static final int REPAINT_INTERVAL = 30*1000;
    private static final int REPAINT_INTERVAL_PRECISE = 1000;
    private int type;
    public static final int TYPE_SIMPLE = 1;
    public static final int TYPE_BIG    = 2;
    private boolean precise;
    private int margin;
    private String time;
    private int xyproportions;
    
    public Clock(HostCanvas parent, int x, int y, int w, int h)
    {
        // setPrecise turns animation on, and onAnimate fills time so it is set before any paint.
        super(parent, x, y, w, h);
        setPrecise(false);
        setType(TYPE_SIMPLE);
        setStyleable(true);
        onAnimate();
    }
    
    public Clock(HostCanvas parent)
    {
        this(parent, 0, 0, 0, 0);
    }
    
    public void onAnimate()
    {
        Calendar cc = Calendar.getInstance();
        int h = cc.get(Calendar.HOUR_OF_DAY);
        int m = cc.get(Calendar.MINUTE);
        String hv = Integer.toString(h);
        // Zero-pads hours and minutes, e.g. 9:05 becomes "09:05".
        if (hv.length() == 1) hv = "0"+hv;
        String mv = Integer.toString(m);
        if (mv.length() == 1) mv = "0"+mv;
        time = hv+":"+mv;
        
        if (precise)
        {
            String sv = Integer.toString(cc.get(Calendar.SECOND));
            if (sv.length() == 1) sv = "0"+sv;
            time += ":"+sv;
        }
        
        repaint();
    }
    
    public void paintElement(Graphics g)
    {
        synchronized (g)
        {
            if (type == TYPE_SIMPLE)
            {
                paintSimpleClock(g);
            }
            else if (type == TYPE_BIG)
            {
                paintBigClock(g);
            }
        }
    }
    
    private void paintSimpleClock(Graphics g)
    {
        g.drawString(time, getWidth() >> 1, 0, Graphics.TOP|Graphics.HCENTER);
    }
    
    // Widths are kept in 1/16 pixel units; a colon takes half a digit's width
    private void paintBigClock(Graphics g)
    {
        int secondsHalves = 0;
        if (precise) secondsHalves = 5;
        // The row is 9 half-digits wide (four digits and one colon), or 14 when precise. Example:
        // width 100 with margin 2 gives halfWidth 170, a 10-pixel colon and a 21-pixel digit.
        int totalw = getWidth()-(margin<<1);
        int halfWidth = 16*totalw/(9+secondsHalves);
        int digitWidth = halfWidth << 1;
        int figureHeight = getHeight();
        int figureY = 0;
        // A positive xyproportions sets figure height as a percent of the usable width, capped at
        // the content height and centered vertically; e.g. totalw 96 with 50 gives 48.
        if (xyproportions > 0) 
        {
            figureHeight = (totalw*xyproportions)
                /100;
            if (figureHeight > getHeight()) figureHeight = getHeight();
            figureY = (getHeight()-figureHeight) >> 1;
        }
        
        int x16 = 0;
        for (int i = 0; i < time.length(); i++)
        {
            char c = time.charAt(i);
            if (c >= '0' && c <= '9')
            {
                // Digit figures follow FIGURE_DIGIT0 in order, so '7' maps to 14; the x position
                // is turned from 1/16 units into pixels by shifting right 4.
                execMetaCommands(g, c-'0'+CanvasElement.FIGURE_DIGIT0,
                    margin+ (x16 >> 4), figureY, digitWidth>> 4, figureHeight);
                x16 += digitWidth;
            }
            else if (c == ':')
            {
                // The colon figure is drawn in a full digit-wide box but advances the position by
                // only half a digit.
                execMetaCommands(g, CanvasElement.FIGURE_COLON_HALF,
                    margin+ (x16 >> 4), figureY, digitWidth>> 4, figureHeight);
                x16 += halfWidth;
            }
        }
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public void setMargin(int m)
    {
        this.margin = m;
    }
    
    public void setProportions(int p)
    {
        this.xyproportions = p;
    }
    
    public void setPrecise(boolean precise)
    {
        this.precise = precise;
        int interval = REPAINT_INTERVAL;
        if (this.precise) interval = REPAINT_INTERVAL_PRECISE;
        setAnimated(true);
        setInterval(interval);
    }

    /**
     * Big clocks report 0, so getContentHeight falls back to the minimum height.
     */
    protected int getContentHeightImpl()
    {
        int h = getFontHeight();
        if (type == TYPE_BIG) h = 0;
        return h;
    }
}
