/*
 * Paints a vertical gradient of 24 horizontal bands whose colours come from getRampColor over the
 * range set by setRamp. When drawMarks is on, three white-and-black arrow marks are added on the
 * right edge; the bands are drawn first so the marks land on top.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

public class ColorRamp extends CanvasElement {
  private int rampa;
  private int rampb;
  private boolean drawmarks;

  public ColorRamp(HostCanvas parent,int x,int y,int w,int h) {
    super(parent,x,y,w,h);
    setRamp(0,100);
  } 
  
  public ColorRamp(HostCanvas parent) {
    this(parent,0,0,0,0);
  }
  
  public void drawMarks(boolean v) {
    drawmarks=v;
  }
  
  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      paintDeeply(g);
    }
  }

  public void setRamp(int a1,int a2) {
    rampa=a1;
    rampb=a2;
  }
  
  private void paintDeeply(javax.microedition.lcdui.Graphics g) {
    int steps=24;
    for(int a=0;a<steps;a++) {
      // The top band gets rampb and the bottom band gets rampa plus one step: with 0..100, band 23
      // gets 0+1*100/24=4.
      g.setColor(getRampColor( rampa + (steps-a)*(rampb-rampa)/steps ));
      int y0=getHeight()*a/steps;
      int y1=getHeight()*(a+1)/steps;
      g.fillRect(0,y0,getWidth(),y1-y0);
    }
    if (drawmarks) {
      drawMark(g,2);
      drawMark(g,(getHeight()>>1)-4);
      drawMark(g,getHeight()-10);
    }
  }

  private void drawMark(javax.microedition.lcdui.Graphics g,int y) {
    g.setColor(0xFFFFFF);
    int w=getWidth()-2;
    g.fillTriangle(w,y,w,y+8,w-8,y+4);
    g.setColor(0x000000);
    g.fillTriangle(w-1,y+2,w-1,y+6,w-6,y+4);
  }
}
