// Stand-in for the SynerJ iconic row of a widget.List: an icon and a content block, laid out by the
// shared IconicListItemAdjustments as they are at paint time.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;
import javax.microedition.lcdui.Image;

public class IconicListItem implements ListItem {
    private final IconicListItemAdjustments adj;
    private Image icon;
    private Content content;

    public IconicListItem(IconicListItemAdjustments adj, Image icon, Content content) {
        this.adj = adj;
        this.icon = icon;
        this.content = content;
    }

    public Image getIcon() { return icon; }
    public void setIcon(Image icon) { this.icon = icon; }
    public void setContent(Content content) { this.content = content; }

    public void paint(UIGraphics g, boolean selected, int width, int height) {
        Image im = icon;
        if (im != null) {
            int iconLeft = Math.max(0, adj.contentLeft - adj.iconWidth - 4);
            g.drawImage(im, iconLeft + (adj.iconWidth - im.getWidth()) / 2, adj.iconTop + (adj.iconHeight - im.getHeight()) / 2, 0);
        }
        Content c = content;
        if (c == null) return;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(adj.contentLeft, 0, adj.contentWidth, height);
        g.setColor(Colors.get(selected ? 3 : 2));
        c.paint(g, adj.contentLeft, Math.max(0, (height - c.getHeight()) / 2));
        g.setClip(cx, cy, cw, ch);
    }
}
