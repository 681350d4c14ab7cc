/*
 * Holds panels in order and places them by cutting space off a shrinking free area. Each
 * horizontal panel takes its height plus a 1 px margin from the remaining height, each vertical
 * panel its width plus margin from the remaining width, and a client panel counts as both. Panels
 * added first get the outer edges, so the order of addPane calls decides the layout.
 */
package Plugins.Integral.inline.ui.lo;

import Plugins.Integral.inline.sys.Log;

import java.util.Vector;

public class LayoutManager extends Vector {
  private static final int LAYOUT_MANAGER_MARGIN = 1;
  private boolean layoutdone;

  public LayoutManager() {
  }

  public Panel addPane(int align) {
    Panel panel=new Panel(align);
	addElement(panel);
	return(panel);
  }

  public void layout(int width,int height) {
	int ox=0,oy=0;
    int cx=width,cy=height;
    for(int i=0;i<size();i++) {
      Panel panel=(Panel)elementAt(i);
	  if(panel!=null) {
        // Stops when no free width or no free height is left.
        if(cx<=0 || cy<=0) {
          Log.fire("Can't layout, no more free space");
	      break;
		}  
        panel.layout(ox,oy,cx,cy);
        if(panel.isHorizontal()) {
          int d=panel.getHeight()+LAYOUT_MANAGER_MARGIN;
          cy-=d;
	      // Only top panels move the free area's top down; bottom panels just shrink it, because
	      // Panel places them against the lower edge.
	      if(panel.getAlign()==Panel.ALIGN_TOP) oy+=d;
		}
        if(panel.isVertical()) {
          int d=panel.getWidth()+LAYOUT_MANAGER_MARGIN;
          cx-=d;
	      if(panel.getAlign()==Panel.ALIGN_LEFT) ox+=d;
		}
      }
    }
    // Set even when the loop stopped early for lack of space.
    layoutdone=true;
  }

  public boolean isLayoutPerformed() {
    return(layoutdone);
  }

}
