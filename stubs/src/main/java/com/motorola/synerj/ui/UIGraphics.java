// Stand-in for the SynerJ drawing surface: wraps a MIDP Graphics (MicroEmulator's) and forwards to it.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIGraphics {
    private final Graphics g;

    public UIGraphics(Graphics g) {
        this.g = g;
    }

    /** A surface that draws into a mutable image; the second argument is unused. */
    public static UIGraphics getImageGraphics(Image image, Object unused) {
        return new UIGraphics(image.getGraphics());
    }

    public Graphics getGraphics() { return g; }

    /** Drawing is always opaque. */
    public void setDrawMode(boolean mode) { }

    private static int anchor(int a) { return a == 0 ? Graphics.TOP | Graphics.LEFT : a; }

    /** Draws the text with one ring of outline per colour (innermost first), then the text in the current colour. */
    public void drawStringOutline(String s, int x, int y, int[] colors) {
        int c = g.getColor();
        for (int i = colors.length - 1; i >= 0; i--) {
            g.setColor(colors[i]);
            int d = i + 1;
            for (int dx = -d; dx <= d; dx += d)
                for (int dy = -d; dy <= d; dy += d)
                    if (dx != 0 || dy != 0) g.drawString(s, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(c);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void translate(int x, int y) { g.translate(x, y); }
    public int getTranslateX() { return g.getTranslateX(); }
    public int getTranslateY() { return g.getTranslateY(); }
    public int getColor() { return g.getColor(); }
    public int getRedComponent() { return g.getRedComponent(); }
    public int getGreenComponent() { return g.getGreenComponent(); }
    public int getBlueComponent() { return g.getBlueComponent(); }
    public int getGrayScale() { return g.getGrayScale(); }
    public void setColor(int rgb) { g.setColor(rgb); }
    public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
    public void setGrayScale(int v) { g.setGrayScale(v); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font f) { g.setFont(f); }
    public int getStrokeStyle() { return g.getStrokeStyle(); }
    public void setStrokeStyle(int s) { g.setStrokeStyle(s); }
    public int getClipX() { return g.getClipX(); }
    public int getClipY() { return g.getClipY(); }
    public int getClipWidth() { return g.getClipWidth(); }
    public int getClipHeight() { return g.getClipHeight(); }
    public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
    public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
    public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
    public void fillArc(int x, int y, int w, int h, int sa, int aa) { g.fillArc(x, y, w, h, sa, aa); }
    public void drawArc(int x, int y, int w, int h, int sa, int aa) { g.drawArc(x, y, w, h, sa, aa); }
    public void drawString(String s, int x, int y, int a) { g.drawString(s, x, y, anchor(a)); }
    public void drawSubstring(String s, int off, int len, int x, int y, int a) { g.drawSubstring(s, off, len, x, y, anchor(a)); }
    public void drawChar(char c, int x, int y, int a) { g.drawChar(c, x, y, anchor(a)); }
    public void drawChars(char[] d, int off, int len, int x, int y, int a) { g.drawChars(d, off, len, x, y, anchor(a)); }
    public void drawImage(Image img, int x, int y, int a) { g.drawImage(img, x, y, anchor(a)); }
    public void drawRegion(Image src, int xs, int ys, int w, int h, int t, int xd, int yd, int a) { g.drawRegion(src, xs, ys, w, h, t, xd, yd, anchor(a)); }
    public void copyArea(int xs, int ys, int w, int h, int xd, int yd, int a) { g.copyArea(xs, ys, w, h, xd, yd, anchor(a)); }
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { g.fillTriangle(x1, y1, x2, y2, x3, y3); }
    public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) { g.drawRGB(rgb, off, scan, x, y, w, h, alpha); }
    public int getDisplayColor(int rgb) { return g.getDisplayColor(rgb); }
}
