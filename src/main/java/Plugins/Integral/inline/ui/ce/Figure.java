/*
 * Draws one of the meta-command figures, scaled about its centre by a percentage, and can animate
 * by cycling the figure index and bouncing the scale between two limits. Each paint draws the
 * current state with execMetaCommands and then advances it with animateStep, so the animation
 * moves on only as repaints arrive. onAnimate requests those repaints on the interval set by
 * setAnimated.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

public class Figure extends AnimatedCanvasElement {
  private int figure;
  private int ratio;
  private int figure_first;
  private int figure_last;
  private int ratio_left;
  private int ratio_right;
  private int ratio_step;

  public Figure(HostCanvas parent,int x,int y,int w,int h,int fig) {
    super(parent,x,y,w,h);
    this.figure=fig;
    ratio=100;
    setStyleable(true);
  }
  
  public Figure(HostCanvas parent) {
    this(parent,0,0,0,0,0);
  }
  
  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      // The offsets centre the scaled box: width 100 at ratio 80 gives ox=50*20/100=10 and w2=80,
      // leaving 10 pixels on each side.
      int ox=(getWidth()>>1)*(100-ratio)/100;
      int oy=(getHeight()>>1)*(100-ratio)/100;
      int w2=getWidth()*ratio/100;
      int h2=getHeight()*ratio/100;
      execMetaCommands(g,figure,ox,oy,w2,h2);
      animateStep();
   }
  }

  public void setFigure(int fig) {
    if (fig>=figidxs.length-1) fig=0;
    figure=fig;
    repaint();
  }

  public int getFigure() {
    return figure;
  }

  public void setAnimated(int fig0,int fig1,int interval) {
    figure_first=fig0;
    figure_last=fig1;
    figure=figure_first;
    if (interval>0) {
      setAnimated(true);
      setInterval(interval);
    }
  }

  public void setRatio(int ratio,int rationLeft,int ratioRight,int step) {
    ratio_left=rationLeft;
    ratio_right=ratioRight;
    this.ratio=ratio;
    ratio_step=step;
  }

  protected void onAnimate() {
    repaint();
  }
  
  private void animateStep() {
    if (figure_first!=figure_last) {
      if (figure_first<figure_last) {
        figure++;
        if (figure>figure_last) figure=figure_first;
      } else {
        figure--;
        if (figure<figure_last) figure=figure_first;
      }
    }
    if (ratio_step!=0) {
      ratio+=ratio_step;
      // Past either limit the ratio is clamped and the step reversed, so it ping-pongs between
      // ratio_left and ratio_right.
      if (ratio>ratio_right) {
        ratio=ratio_right;
        ratio_step=-ratio_step;
      } else if (ratio<ratio_left) {
        ratio=ratio_left;
        ratio_step=-ratio_step;
      }
    }
  }
}
