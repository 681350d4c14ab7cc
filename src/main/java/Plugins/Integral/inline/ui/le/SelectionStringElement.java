/*
 * A text row that underlines a selected span, given as start and length, under its text.
 */
package Plugins.Integral.inline.ui.le;

import Plugins.Integral.inline.ui.ce.InList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SelectionStringElement extends StringElement {

  private int selstart;
  private int sellen;

  public SelectionStringElement(String text) {
	super(text);
    this.text=text;
	selstart=0;
	sellen=0;
  }

  public void SetSelection(int selstart,int sellen) {
    this.selstart=selstart;
	this.sellen=sellen;
  }

  public boolean ownerDraw() {
    return(true);
  }

  public void onDraw(Graphics g, InList parent, int x, int y, int rowNum) {
    int h=parent.getFontHeight();

    // The text is drawn 1 px right of x, and the underline uses the same offset.
    g.drawString(text,1+x,y,0);
    // A zero or negative length draws no underline.
    if(sellen>0) {
      Font f=g.getFont();
      int ox=f.substringWidth(text,0,selstart);
      // If the span runs past the end of the text, a 6 px underline is drawn at the start position
      // instead.
      int oy=6;
      if((selstart+sellen)<=text.length())
        oy=f.substringWidth(text,selstart,sellen);
	  g.drawLine(1+x+ox,y+h-1,1+x+ox+oy,y+h-1);
	}
  }

}
