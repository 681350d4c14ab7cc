/*
 * Draws a single-line caption aligned left, centred or right. Only left alignment goes through
 * paintStringASC with the auto-scroll counter; the other two draw directly with Graphics anchors.
 * Content size is the caption width in the element font by one font height.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

import javax.microedition.lcdui.Graphics;

public class Label extends CanvasElement {
  protected String caption;
  public final static int LEFT=0;
  public final static int CENTER=1;
  public final static int RIGHT=2;
  private int align=LEFT;

  public Label(HostCanvas parent,int x,int y,int w,int h,String c) {
    super(parent,x,y,w,h);
    setCaption(c);
    setStyleable(true);    
  }

  public Label(HostCanvas parent,String c) {
    this(parent,0,0,0,0,c);
  }

  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      if (align==LEFT) paintStringASC(this,g,caption,LEFT,0,0,0,getAutoScrollCounter());
      else if (align==CENTER) g.drawString(caption,getWidth()>>1,0,Graphics.TOP+Graphics.HCENTER);
      else if (align==RIGHT) g.drawString(caption,getWidth()-1,0,Graphics.TOP+Graphics.RIGHT);
    }
  }

  public void setCaption(String c) {
    // A null caption becomes empty so painting and width measuring still get a string; the scroll
    // counter restarts for the new text.
    if (c==null) c="";
    caption=c;
    clearAutoScrollCounter();
    repaint();
  }

  public String getCaption() {
    return caption;
  }

  public void setAlign(int n) {
    align=n;
  }

  protected int getContentWidthImpl() {
    return getFont().stringWidth(caption);
  }

  protected int getContentHeightImpl() {
    return getFontHeight();
  }
}
