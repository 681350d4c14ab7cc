/*
 * Paints a fan of 23 pairs of crossing lines between two random anchor points placed beyond the
 * left and right edges, coloured through getRampColor. A new Random is created on each paint, so
 * the pattern changes on every repaint.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

import java.util.Random;

public class SpaceField extends CanvasElement {
  private static final int MAX_LINES=23;
  
  public SpaceField(HostCanvas parent,int x,int y,int w,int h) {
    super(parent,x,y,w,h);
  }
  
  public SpaceField(HostCanvas parent) {
    this(parent,0,0,0,0);
  }
  
  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      paintDeeply(g);
    }
  }                        
  
  private void paintDeeply(javax.microedition.lcdui.Graphics g) {
    Random r=new Random();
    // Random.nextInt() can be negative, so nextInt()%42 lies in -41..41 and each anchor varies
    // around its base offset.
    int AI0=-100+r.nextInt()%42;
    int AJ0=40+r.nextInt()%40;
    int AI1=getWidth()+100+r.nextInt()%42;
    int AJ1=50+r.nextInt()%40;
    
    int SJ0=(getHeight()-AJ0)*(AI1-AI0)/(-AI0)+AJ0;

    int SJ1=(getHeight()-AJ1)*(AI1-AI0)/(AI1-getWidth())+AJ1;
    
    for(int a=0;a<MAX_LINES;a++) {
      g.setColor(getRampColor(101-(20000/(100+(100*a/MAX_LINES)))+100));
      g.drawLine(AI0,AJ0,AI1,AJ1+a*(SJ0-AJ1)/(MAX_LINES-a+1)/MAX_LINES);
      g.drawLine(AI1,AJ1,AI0,AJ0+a*(SJ1-AJ0)/(MAX_LINES-a+1)/MAX_LINES);    
    }
  }
}
