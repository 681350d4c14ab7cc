/*
 * Decorator that keeps a view at exactly the primary display's size and paints nothing in
 * decorate. Its only delegated work is box placement, passed to the platform decorator fetched
 * with index 0 at construction. Skin images, softkeys, scrollbar and title are all returned as
 * null, so whatever uses it, such as the splash screen, gets none of them from here.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

final class UIDecorator
implements PrimaryViewDecorator {

private PrimaryViewDecorator uiPrimaryViewDecorator = null;

public UIDecorator() {
	
	// Set once here; setBox dereferences it, so it must be assigned before any box is placed.
	uiPrimaryViewDecorator = 
		Adjuster.getDecorator(0);

}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#decorate(com.motorola.synerj.ui.UIGraphics, com.motorola.synerj.ui.PrimaryView)
 */
public final void decorate(UIGraphics uiG, PrimaryView v) {
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#getSkinImages()
 */
public final SkinImages getSkinImages() {
    return null;
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#getMaxViewWidth()
 */
public final int getMaxViewWidth() {
    return PrimaryDisplay.getWidth();
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#getMaxViewHeight()
 */
public final int getMaxViewHeight() {
    return PrimaryDisplay.getHeight();
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#getMinViewWidth()
 */
public final int getMinViewWidth() {
    // Minimum equals maximum in both directions, pinning the view to the full display size.
    return PrimaryDisplay.getWidth();
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#getMinViewHeight()
 */
public final int getMinViewHeight() {
    return PrimaryDisplay.getHeight();
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#setBox(com.motorola.synerj.ui.PrimaryView, int, int)
 */
public final void setBox(PrimaryView parent, int flags, int height) {
	// Layout of the box is left to the platform decorator rather than computed here.
	uiPrimaryViewDecorator.setBox(parent, flags, height);
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#createSoftkeys(com.motorola.synerj.ui.PrimaryView)
 */
public final Softkeys createSoftkeys(PrimaryView parent) {
    // Returns null here and in the next two factories instead of creating a widget.
    return null;
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#createScrollbar(com.motorola.synerj.ui.PrimaryView)
 */
public final Scrollbar createScrollbar(PrimaryView parent) {
    return null;
}

/* (non-Javadoc)
 * @see com.motorola.synerj.ui.PrimaryViewDecorator#createTitle(com.motorola.synerj.ui.PrimaryView)
 */
public final Title createTitle(PrimaryView parent) {
    return null;
}

}
