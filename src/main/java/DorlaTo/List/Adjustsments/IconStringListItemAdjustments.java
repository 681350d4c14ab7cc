package DorlaTo.List.Adjustsments;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

import javax.microedition.lcdui.Image;

/**
 * getAdjustments always builds a new instance, so setPaintImage changes the layout of one item
 * only.
 */
public class IconStringListItemAdjustments
{
	private StringListItemAdjustments sliaAdjs = null;
	public int iconLeft = 0;
	public int iconTop = 0;
	public Image imgIcon = null;
	
	public IconStringListItemAdjustments(Image imgIcon)
	{
		StringListItemAdjustments sliaTmp = Adjuster.getStringListItemAdjustments();	
		sliaAdjs = new StringListItemAdjustments();

		// Text moves right by the icon width plus a 2-px gap. For example, a default textLeft of 4
		// and a 16-px icon gives 22.
		sliaAdjs.textLeft = sliaTmp.textLeft + 2 + imgIcon.getWidth();
		sliaAdjs.textTop = sliaTmp.textTop;
		sliaAdjs.width = sliaTmp.width;
		
		// The icon sits at the default textLeft: 22 - 2 - 16 = 4.
		iconLeft = sliaAdjs.textLeft - 2 - imgIcon.getWidth();
		iconTop = sliaAdjs.textTop;
		this.imgIcon = imgIcon;
	}
	
	public StringListItemAdjustments getStringListItemAdjustments()
	{
		return sliaAdjs;
	}
	
	public void setPaintImage(Image imgIcon)
	{
    	// Shifts the text by the width difference. Example: going from a 16-px icon to a 10-px
    	// one, textLeft drops 22→16, width grows by 6, and iconLeft stays at the default textLeft
    	// 4, so the icon ends 2 px before the text.
    	sliaAdjs.textLeft = (sliaAdjs.textLeft - this.imgIcon.getWidth()) + imgIcon.getWidth();
    	sliaAdjs.width = (sliaAdjs.width + this.imgIcon.getWidth()) - imgIcon.getWidth();
    	iconLeft = sliaAdjs.textLeft - 2 - imgIcon.getWidth();
    	this.imgIcon = imgIcon;
	}
	
	public static IconStringListItemAdjustments getAdjustments(Image imgIcon)
	{		
		return new IconStringListItemAdjustments(imgIcon);
	}
}
