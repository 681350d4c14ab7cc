/*
 * A row or column of canvas elements placed inside the rectangle LayoutManager hands it. layout
 * first sizes the panel: a client panel takes the whole rectangle, a top or bottom panel the full
 * width and the tallest visible element's height, a left or right panel the full height and the
 * widest visible element's width. It then aligns the panel to an edge and, for horizontal panels,
 * shares the width among the elements.
 */
package Plugins.Integral.inline.ui.lo;

import Plugins.Integral.inline.ui.ce.CanvasElement;

import java.util.Vector;

public class Panel extends Vector {

  public static final int ALIGN_LEFT=1;
  public static final int ALIGN_RIGHT=2;
  public static final int ALIGN_TOP=3;
  public static final int ALIGN_BOTTOM=4;
  public static final int ALIGN_CLIENT=5;

  public static final int ELEMENTS_LEFT=1;
  public static final int ELEMENTS_RIGHT=2;
  public static final int ELEMENTS_JUSTIFY=3;

  private int align;
  private int elements;
  private int px;
  private int py;
  private int width;
  private int height;

  public Panel(int align) {
    this.align=align;
  	this.elements=ELEMENTS_JUSTIFY;
  }

  public Panel(int align,int elements) {
	this.align=align;
	this.elements=elements;
  }

  public void addCanvasElement(CanvasElement element) {
	addElement(element);
  }

  public void addCanvasElement(CanvasElement element,int W,int H) {
	addCanvasElement(element);
    element.setMinimumSize(W,H);
  }

  private void initSizes(int width,int height) {
    if(isHorizontal()) {
      this.width=width;
	} else {
      int m=0;
      for(int i=0;i<size();i++) {
      	CanvasElement e=(CanvasElement)elementAt(i);
        if(e!=null && e.isVisible()) {
          int w=e.getContentWidth();
		  if(w>m) m=w;
	    }  
      }
      this.width=m;
	}
    if(isVertical()) {
      this.height=height;
	} else {
      int m=0;
      for(int i=0;i<size();i++) {
	    CanvasElement e=(CanvasElement)elementAt(i);
	    if(e!=null && e.isVisible()) {
	  	  int h=e.getContentHeight();
		  if(h>m) m=h;
	    }
      }
      this.height=m;
	}
  }

  protected void layout(int sx,int sy,int width,int height) {
    if(align==ALIGN_CLIENT) {
      this.width=width;
	  this.height=height;
	} else initSizes(width,height);
    // Any panel not aligned left ends at sx+width; for top, bottom and client panels this.width
    // equals width, so px is still sx.
    if(align==ALIGN_LEFT) this.px=sx; else this.px=sx+width-this.width;
	if(align==ALIGN_TOP) this.py=sy; else this.py=sy+height-this.height;
    if(isHorizontal()) layoutElementsH(); else layoutElementsV();
  }

  protected boolean isVertical() {
    // ALIGN_CLIENT counts as both vertical and horizontal, so it takes the full size on both axes.
    return(align==ALIGN_LEFT || align==ALIGN_RIGHT || align==ALIGN_CLIENT);
  }

  protected boolean isHorizontal() {
    return(align==ALIGN_TOP || align==ALIGN_BOTTOM || align==ALIGN_CLIENT);
  }

  protected int getWidth() {
    return(width);
  }

  protected int getHeight() {
    return(height);
  }

  protected int getAlign() {
    return(align);
  }

  private void layoutElementsH() {
    // c counts visible elements without a minimum width, and W ends as the width left over for
    // them.
    int c=0;
    int W=width;
    for(int i=0;i<size();i++) {
	  CanvasElement e=(CanvasElement)elementAt(i);
	  if(e!=null && e.isVisible()) {
	    int w=e.getMinimumWidth();
  	    if(w>0) W-=w; else c++;
      }
    }
    // Avoids dividing by zero when every visible element has a fixed width.
    if(c==0) c=1;
	// widths are kept in thousandths to spread the rounding remainder
	int d=(W*1000)/c;
    // ox is the running x in thousandths; oy is a 1 px gap that shifts the next element right and
    // shrinks it by the same amount. With width 100 and three flexible elements, d is 33333,
    // giving x 0, 34, 67 and widths 33, 32, 32.
    int ox=0;
    int oy=0;
	//layout here
	for(int i=0;i<size();i++) {
	  CanvasElement e=(CanvasElement)elementAt(i);
      if(e!=null && e.isVisible()) {
    	int w=e.getMinimumWidth()*1000;
        if(w==0) w=d;
		else if(i>0) w+=1000;
		if(i==size()-1)
          if(px+ox/1000+oy+w/1000-oy>width) w-=1000;
      	// Each placed element spans the panel's full height.
      	e.setPositionSize(px+ox/1000+oy,py,w/1000-oy,height);
        int t=ox;
		ox+=w;
		// No gap follows when the fractional parts of the old position and this width add up to
		// more than one pixel.
		if(t%1000+w%1000>1000) oy=0; else oy=1; 
	  }	
	}  
  }

  private void layoutElementsV() {}

}
