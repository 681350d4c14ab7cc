// Stand-in for the SynerJ resource manager: plain drawn marks for the framework images the project
// asks for (7 selector dot, 10 ticked box, 11 empty box; 10 and 11 are the same size).
package com.motorola.synerj.svc.auf;

import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceManager {
    private static final ResourceManager FRAMEWORK = new ResourceManager();
    private final Hashtable images = new Hashtable();

    public static ResourceManager getResourceManager(String name) {
        return FRAMEWORK;
    }

    /** null for ids with no image. */
    public synchronized Image getImage(int id) {
        Integer k = new Integer(id);
        Image im = (Image) images.get(k);
        if (im != null || (id != 7 && id != 10 && id != 11)) return im;
        im = Image.createImage(12, 12);
        Graphics g = im.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 12, 12);
        g.setColor(0x000000);
        if (id == 7) {
            g.fillArc(2, 2, 8, 8, 0, 360);
        } else {
            g.drawRect(0, 0, 11, 11);
            if (id == 10) {
                g.drawLine(2, 2, 9, 9);
                g.drawLine(2, 9, 9, 2);
            }
        }
        images.put(k, im);
        return im;
    }
}
