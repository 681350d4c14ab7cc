/*
 * Base for list rows, giving defaults that subclasses override: one row, empty text, no own
 * drawing, no key delivery, no select action and no key handling. Only the accelerator key is
 * stored here.
 */
package Plugins.Integral.inline.ui.le;

import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.InList;

import javax.microedition.lcdui.Graphics;

public abstract class ListElement {

  /**
   * Zero until setAccelerator is called.
   */
  private int accelKey;

  public ListElement() {
  }

  public String getString() {
    return("");
  }

  public void setString(String text) {
  }

  public int getRowsCount() {
    return(1);
  }

  public boolean deliverKeys() {
 	return(false);
  }

  public int getAccelerator() {
	return(accelKey);
  }

  public void setAccelerator(int key) {
	this.accelKey=key;
  }

  public boolean onSelect() {
 	return(false);
  }

  public boolean ownerDraw() {
    return(false);
  }

  public void onDraw(Graphics g, InList parent, int x, int y, int rowNum) {
  }

  /**
   * Returning false reports the key as not handled.
   */
  public boolean keyPressedElement(int keyCode, CanvasElement parent) {
    return(false);
  }

}
