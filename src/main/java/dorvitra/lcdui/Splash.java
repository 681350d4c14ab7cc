/*
 * Full-screen view that paints a white background with "Please wait" near the bottom, framed by
 * the bare UIDecorator.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Graphics;

class Splash extends PrimaryView {

	public Splash() {
		super(new UIDecorator());
		setBox(0,0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay
				.getHeight(), 3);
	}
	
	public void paint(UIGraphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, 320, 320);
		
		
		g.setColor(0x3366ff);
		// Baseline sits 6 pixels above the bottom edge, centred across the view's width.
		g.drawString("Please wait", getWidth() / 2, getHeight() - 6, Graphics.BASELINE | Graphics.HCENTER);
	}
}
