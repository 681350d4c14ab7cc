/*
 * Draws an Alert's content as wrapped text lines below an optional centred image, with a scrollbar
 * when the content is taller than the client area. setStringImpl rewraps the text and then calls
 * setImageImpl, which recomputes the total height and the number of scroll steps and resets
 * scrolling to the top. Up and down key releases or repeats move the view one font line at a time.
 * paint and the key handlers read shared layout under the alert's monitor, and paint also holds
 * Display.DLock. Command ids from the softkeys are turned into the alert's Command objects and
 * passed to its listener.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AlertImpl extends PrimaryView implements UICommandListener, UIKeyboardListener {
    private Alert parent;
    /**
     * Added both above and below the image.
     */
    private final int IMAGE_V_PADDING = 4;
    /**
     * Serves as the left margin of left-aligned lines and as extra height after the last line.
     */
    private final int STRING_H_PADDING = 3;
    private Vector strings;
    private int height;
    /**
     * Pixel scroll offset; sb_offset is the slider position and sb_height the number of slider
     * steps.
     */
    private int offset;
    private int sb_offset;
    private int sb_height;
    private boolean alignLeft;
    
    public AlertImpl(Alert a) {
        super(Adjuster.getDecorator(2));
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        strings = new Vector();
        this.parent = a;
        setKeyboardListener(this);
        setCommandListener(this);
    }
    
    public void setStringImpl(String str) {
        // A null string leaves no lines; alignLeft keeps its old value but nothing is drawn with
        // it.
        strings.removeAllElements();
        if (str != null) {
            // Texts over 30 characters are drawn left-aligned, shorter ones centred.
            alignLeft = (str.length() > 30);
            // Wrap width leaves 3 pixels of margin on each side.
            strings = Formatter.formatString(str, getClientWidth() - 6);
        }
        setImageImpl(parent.image_);
    }
    
    public void setImageImpl(Image img) {
        offset = 0;
        height = 0;
        if (img != null) {
            // For example, a 40 pixel image takes 4 + 40 + 4 = 48.
            height = IMAGE_V_PADDING + img.getHeight() + IMAGE_V_PADDING;
        }
        height += strings.size() * Display.DEFAULT_FONT_HEIGHT;
        if (strings.size() > 0) {
            height = height + STRING_H_PADDING;
        }
        sb_offset = 0;
        sb_height = 1;
        if (height > getClientHeight()) {
            sb_height = (height - getClientHeight()) / Display.DEFAULT_FONT_HEIGHT;
            if ((height - getClientHeight()) % Display.DEFAULT_FONT_HEIGHT > 0) {
                sb_height++;
            }
        }
        getScrollbar().setScrollbarDims(sb_height, 1);
        getScrollbar().setSliderPos(sb_offset);
    }
    
    public void paint(UIGraphics graphics) {
        int y = 0;
        synchronized (Display.DLock) {
            synchronized(parent) {
                if (parent.image_ != null) {
                    y = IMAGE_V_PADDING + parent.image_.getHeight() + IMAGE_V_PADDING;
                    // The image is drawn only while some of it lies below the scroll offset.
                    if (y > offset) {
                        graphics.drawImage(parent.image_, getClientWidth() / 2, IMAGE_V_PADDING - offset, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                graphics.setColor(Colors.get(2));
                Enumeration e = strings.elements();
                while(e.hasMoreElements()) {
                    if (alignLeft) {
                        graphics.drawString((String)e.nextElement(), STRING_H_PADDING, y - offset, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawString((String)e.nextElement(), getClientWidth() / 2, y - offset, Graphics.HCENTER | Graphics.TOP);
                    }
                    y += Display.DEFAULT_FONT_HEIGHT;
                }
            }
        }
    }

    public void onKeyDown(int value) {
    }

    public void onKeyLongPress(int value) {
        // A long press of key -102 asks the owning display's MIDlet to go to the background.
        if (value == -102) {
            synchronized(parent) {
                if (parent.owner_ != null) parent.owner_.midlet.notifyBackground();
            }
        }
    }

    public void onKeyReleased(int value) {
        // -1 scrolls up, -6 scrolls down
        if ((value == -1) || (value == -6)) {
            synchronized(parent) {
                // Nothing scrolls when the content fits.
                if (height > getClientHeight()) {
                    if (value == -1) {
                        offset -= Display.DEFAULT_FONT_HEIGHT;
                        if (offset < 0) offset = 0;
                        sb_offset--;
                        if (sb_offset < 0) sb_offset = 0;
                    }
                    if (value == -6) {
                        offset += Display.DEFAULT_FONT_HEIGHT;
                        // Clamps at one pixel short of the excess: with height 99 and client
                        // height 80, offset stops at 18.
                        if (offset >= height - getClientHeight()) offset = height - getClientHeight()-1;
                        sb_offset++;
                        if (sb_offset >= sb_height) sb_offset = sb_height - 1;
                    }
                    getScrollbar().setSliderPos(sb_offset);
                    repaint();
                }
            }
        }
    }

    public void onKeyRepeated(int value) {
        onKeyReleased(value);
    }

    public void onKeyShortPress(int value) {
    }

    /**
     * Unknown ids and a missing listener are ignored; listener exceptions are logged and not
     * passed on.
     */
    public void onCommand(int id) {
        synchronized(parent) {
            if (parent.listener_ == null) return;
            Command command = parent.getCommandById(id);
            if (command == null) return;
            try {
                parent.listener_.commandAction(command,parent);
            } catch(Throwable thr) {
                System.out.println("commandAction(Command,Alert) "+thr);
                thr.printStackTrace();
            }
        }
    }

}
