/*
 * Holds one list entry's text, image and selection flag, and paints it as a row for the platform
 * list widget. For exclusive and multiple types, the image slot holds a radio or check icon that
 * setSelected swaps. getImage and setImage only expose or change that slot for implicit lists.
 * paint draws the icon, if there is one, and then the text beside it.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One item of a List; exclusive and multiple items show radio/check images
 */ 
class ListElement implements ListItem {
    private String str;
    private Image img;
    private boolean selected;
    private int type;
    public ListElement(String str,Image img,int type) {
        if(str==null)
            throw new NullPointerException();
        this.str=str;
        this.type=type;
        // Exclusive and multiple items ignore the caller's image and start with the unselected
        // icon. If List failed to load its icons, that icon is null and the row shows text only.
        if(type==Choice.EXCLUSIVE)
            this.img=List.UNRADIO;
        else if(type==Choice.MULTIPLE) 
            this.img=List.UNCHECKED;
        else
            this.img=img;
    }
    public synchronized String getString() {
        return this.str;
    }
    public synchronized void setString(String str) {
        if(str==null)
            throw new NullPointerException();
        this.str=str;
    }
    public synchronized Image getImage() {
	if(this.type != Choice.IMPLICIT)
            return null;
        return this.img;
    }
    public synchronized void setImage(Image img) {
	if(this.type != Choice.IMPLICIT)
            return;
        this.img=img;
    }
    public synchronized boolean getSelected() {
        return this.selected;
    }
    public synchronized void setSelected(boolean selected) {
	if(this.selected == selected)
	    return;
	else
	    this.selected=selected;
	if(selected) {            
	    if(this.type==Choice.EXCLUSIVE) {
		this.img=List.RADIO;
	    }
	    if(this.type==Choice.MULTIPLE) {
		this.img=List.CHECKED;
	    }
	} else {
	    if(this.type==Choice.EXCLUSIVE) {
		this.img=List.UNRADIO;
	    }
	    if(this.type==Choice.MULTIPLE) {
		this.img=List.UNCHECKED;
	    }
	}	
    }
    public synchronized void paint(UIGraphics g,boolean isSelected,int width,int height) {
        if(isSelected) {
            g.setColor(Colors.get(3));
        } else {
            g.setColor(Colors.get(2));
        }
        int strStart=2;
        // For a row height of 30 and a font height of 16, textTop is 14, so the text top sits at
        // y=7 and the text is vertically centred.
        int textTop=height-Display.DEFAULT_FONT_HEIGHT;
        if(this.img!=null) {
            g.drawImage(this.img,1,height/2,Graphics.LEFT|Graphics.VCENTER);
            // The text starts at x=19, clear of the 15-pixel icon drawn from x=1.
            strStart=19;
        }
        g.drawString(this.str,strStart,textTop/2,Graphics.TOP|Graphics.LEFT);
    }
    public void  registerMarquee(int x, int y, int width, int height) {
    }
}
