/*
 * A focusable, bordered element that draws its caption at its top-left corner and sizes itself to
 * the caption's width and one font line of height. Pressing CENTER reports the button to the
 * parent's selectPreview.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Button extends CanvasElement {
	private String caption;
	private int selectedIndex = 0;
	private int viewStart = 0;
	private int viewEnd = 0;
	
	public Button(HostCanvas cParent, int xOffset, int yOffset, int width, int height, String str) {
		super(cParent, xOffset, yOffset, width, height);
		caption = str;
	}
	
	protected final boolean drawFocus() {
		return true;
	}
	
	protected final boolean drawBorder() {
		return true;
	}
	
	public final boolean canFocus() {
		return true;
	}
		
	public void paintElement(Graphics g) {
		synchronized(g) {
			g.drawString(caption, 0, 0, 0);							
		}
	}
	
	public void keyPressedElement(int key) {
		if(key == CENTER) {
			parent.selectPreview(this);
		}
	}
	
	protected int getContentWidthImpl() {
		Font f = getFont();
		return f.stringWidth(caption);
	}
	
	protected int getContentHeightImpl() {
		return getFontHeight();
	}
}
