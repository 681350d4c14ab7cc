/*
 * A list row that draws itself: a small box whose fill shows a cycling state, an outer frame while
 * selected, and a corner triangle while marked, followed by the label. Selecting the row steps
 * state from 0 up to type and wraps back to 0, so TYPE_2 gives two states and TYPE_3 three.
 */
package Plugins.Integral.inline.ui.le;

import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.InList;

import javax.microedition.lcdui.Graphics;

public class CheckElement extends StringElement {
  public static final int TYPE_2 = 1;
  public static final int TYPE_3 = 2;

  protected int state;				
  protected boolean selected;		
  protected boolean marked;			
  protected int type;					

  public CheckElement(String text,int type) {
    super(text);
	state=0;
	selected=false;
	marked=false;
	this.type=type;
  }

  public boolean ownerDraw() {
    return(true);
  }

  public void onDraw(Graphics g, InList parent, int x, int y, int rowNum) {
    // h is the font height, d a quarter of it and hh half; with h=16 the box is 8 px square, drawn
    // 4 px in from x and y.
    int h=parent.getFontHeight(), d=h>>2, hh=h>>1;
	// A negative rowNum makes every colour come from the disabled side of the parent's ramp.
	boolean enabled=rowNum>=0;

	g.setColor(parent.getRampColor(90,enabled));
	g.drawRect(x+d,y+d,hh,hh);
	g.setColor(parent.getRampColor(70,enabled));
	// State 1 fills the whole box, state 2 fills only its left half (d of hh), and state 0 leaves
	// it empty.
	if(state==1) g.fillRect(x+d+1,y+d+1,hh-1,hh-1);
	else if(state==2) g.fillRect(x+d+1,y+d+1,d  ,hh-1);
	if(selected) g.drawRect(x+d-2,y+d-2,hh+4,hh+4);
	if(marked) {
	  g.setColor(parent.getRampColor(100,enabled));
	  // The marked triangle sits in the top right of the h-by-h square, with a darker edge drawn
	  // along its hypotenuse.
	  g.fillTriangle(x+hh-2,y+1,x+h-3,y+1,x+h-3,y+hh);
	  g.setColor(parent.getRampColor(0,enabled));
	  g.drawLine(x+hh-3,y+1,x+h-3,y+hh+1);
	}
	g.setColor(parent.getRampColor(100,enabled));
	// The label starts h pixels right of x, clear of the box.
	CanvasElement.paintStringASC(parent,g,text,x+h,y,0,h,rowNum);
  }

  public boolean onSelect() {
    state++;
	// type is the highest state, so state cycles through type+1 values.
	if(state>type) state=0;
	return(true);
  }

  public void setState(int state) {
    this.state=state;
  }

  public int getState() {
    return(state);
  }

  public void setSelected(boolean selected) {
	this.selected=selected;
  }

  public boolean getSelected() {
	return(selected);
  }

  public void setMarked(boolean marked) {
    this.marked=marked;
  }

  public boolean isMarked() {
    return(marked);
  }

  public void invertMarked() {
	this.marked=!marked;
  }

}
