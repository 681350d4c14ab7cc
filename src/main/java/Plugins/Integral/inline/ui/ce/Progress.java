/*
 * Fills a bar from the left in proportion to the position within the range: position 25 in 0..100
 * on a width of 80 fills 25*80/100=20 pixels.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

public class Progress extends CanvasElement {
  private int curpos=0;
  private int minpos=0;
  private int maxpos=0;

  public Progress(HostCanvas parent,int x,int y,int w,int h) {
    super(parent,x,y,w,h);
    curpos=0;
    minpos=0;
    maxpos=100;
  }
  
  public Progress(HostCanvas parent) {
    this(parent,0,0,0,0);
  }
  
  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      g.fillRect(0,0,(curpos-minpos)*getWidth()/(maxpos-minpos),getHeight());
    }
  }

  /**
   * Changing the range does not repaint; the new range shows at the next paint.
   */
  public void setRange(int min,int max) {
    minpos=min;
    maxpos=max;
  }

  public void setPosition(int pos) {
    curpos=pos;
    repaint();
  }
}
