package Plugins.ImageViewer;

import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.widget.IconicListItem;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;

import javax.microedition.lcdui.Image;

/**
 * One row of ImageViewer's list: an iconic list item (preview icon and content lines) that also
 * keeps the picture's path, its name and its size, {0, 0} until the preview is loaded.
 */
public final class ImageElement extends IconicListItem {
	private String sPath;
	private String sName;
	private int[] iaParametrs = new int[2];
	
	public ImageElement(IconicListItemAdjustments ilaAdjs, Image imIcon, Content cContent, String sPath, String sName) {
		super(ilaAdjs, imIcon, cContent);
		this.sPath = sPath;
		this.sName = sName;
	}
	
	public String getPath() {
		return sPath;
	}
	
	public String getName() {
		return sName;
	}
	
	public void setParametrs(int iWidth, int iHeight) {
		iaParametrs = new int[] {iWidth, iHeight};
	}
	
	public int[] getParametrs() {
		return iaParametrs;
	}
}
