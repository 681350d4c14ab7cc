/*
 * A list row that draws a figure, chosen by number, in an h-by-h square through the parent's meta
 * commands, with the label to its right.
 */
package Plugins.Integral.inline.ui.le;

import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.InList;

import javax.microedition.lcdui.Graphics;

public class FigureElement extends StringElement {

  protected int figure;

  public FigureElement(String text,int figure) {
	super(text);
    setFigure(figure);
  }

  public boolean ownerDraw() {
    return(true);
  }

  public void onDraw(Graphics g, InList parent, int x, int y, int rowNum) {
    int h=parent.getFontHeight(), d=h>>2, hh=h>>1;
	boolean enabled=rowNum>=0;

	g.setColor(parent.getRampColor(80,enabled));
    // The figure number goes to execMetaCommands together with a square whose side is the font
    // height.
    parent.execMetaCommands(g,figure,x,y,h,h);
	g.setColor(parent.getRampColor(100,enabled));
	// Unlike the other rows, the label here is drawn with plain drawString, starting h pixels
	// right of x.
	g.drawString(text,x+h,y,0);
  }

  public void setFigure(int figure) {
	this.figure=figure;
  }

  public int getFigure() {
    return(figure);
  }

  public boolean keyPressedElement(int keyCode,CanvasElement parent) {
    boolean set=false;
	// Only FIGURE_RARROW reacts, and only to key RIGHT. The key is never reported as handled.
	if(keyCode==CanvasElement.RIGHT && figure==CanvasElement.FIGURE_RARROW) {
      parent.getParent().selectPreview(this);
    }
	return(set);
  }

  public boolean deliverKeys() {
 	return(true);
  }

}
