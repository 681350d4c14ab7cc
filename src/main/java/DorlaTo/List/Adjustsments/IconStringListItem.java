/*
 * Draws a list row with an optional icon to the left of its text, taking the icon, its offset and
 * the shifted text layout from an IconStringListItemAdjustments.
 */
package DorlaTo.List.Adjustsments;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.StringListItem;

import javax.microedition.lcdui.Image;

public class IconStringListItem extends StringListItem
{
	private IconStringListItemAdjustments sliaMyAdjs = null;
	private boolean bPaintImage = false;

    public IconStringListItem(IconStringListItemAdjustments sliaAdjs, String sText, boolean bPaintImage)
    {
        super(sliaAdjs.getStringListItemAdjustments(), sText);
        this.sliaMyAdjs = sliaAdjs;
        this.bPaintImage = bPaintImage;
    }
    
    public void paint(UIGraphics uigSurface, boolean bSelected, int iWidth, int iHeight)
    {
    	// The icon is centred in the row below iconTop, for example a 20-px row and a 10-px icon
    	// draw at iconTop + 5; it is drawn before the text.
    	if(bPaintImage)
    	{
    		uigSurface.drawImage(sliaMyAdjs.imgIcon, sliaMyAdjs.iconLeft, sliaMyAdjs.iconTop+(iHeight-sliaMyAdjs.imgIcon.getHeight())/2, 0);
    	}
    	
    	super.paint(uigSurface, bSelected, iWidth, iHeight);
    }
    
    /**
     * Only hides or shows the icon; the text keeps the offset reserved for it.
     */
    public void setPaintImage(boolean bPaintImage)
    {
    	this.bPaintImage = bPaintImage;
    }
    
    /**
     * Swaps the icon through the adjustments object, which also shifts the text by the width
     * difference.
     */
    public void setPaintImage(Image imgIcon)
    {
    	sliaMyAdjs.setPaintImage(imgIcon);
    }
}
