/*
 * Shows a keypad-driven list of ListElement rows with a highlighted selection, a proportional
 * scroll thumb and key accelerators. selectedIndex is the chosen element and viewStart is the
 * first element drawn; SelectionUp and SelectionDown move both and wrap at either end, and every
 * key or programmatic move goes through them. paintElement records viewEnd, which SelectionDown
 * uses to decide when to scroll. Keys move the selection, select an element and report it to the
 * parent, or pass on to elements that ask for keys.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.le.ListElement;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class InList extends CanvasElement {
  private static final int SPEED_STEPS=4;
  private static final int SCROLLER_WIDTH=2;
  private Vector lines;
  private Hashtable accelerators;
  private boolean fastscroll;
  private int selectedIndex=0;
  /**
   * Index of the first element drawn; viewEnd is the last index drawn, set while painting and read
   * by SelectionDown to scroll.
   */
  private int viewStart=0;
  private int viewEnd=0;
  
	private static final int TTT_LIST_INACTIVITY=1866592007;
	private Timer inactititytimer;
	  
  public InList(HostCanvas parent,int x,int y,int w,int h) {
    super(parent,x,y,w,h);
    lines=new Vector();
    accelerators=new Hashtable();
    fastscroll=true;
  }
  
  public InList(HostCanvas parent) {
    this(parent,0,0,0,0);
  }

  public final boolean canFocus() {
    return true;
  }

  /**
   * Maps keys '1' (0x31) upward to the elements in order, but only for lists of one to eight
   * elements, so each element gets a single digit.
   */
  public final void assignNumberAccelerators() {
    if (lines.size()>0) {
      if (lines.size()<9) {
	      for(int a=0;a<lines.size();a++) {
	        ListElement le=(ListElement)lines.elementAt(a);
	        if (le!=null) {
	          accelerators.put(new Integer(0x31+a),le);
	        }
	      }
      }
    }
  }
  
  /**
   * Accelerators declared by the elements are added to the existing table; entries from earlier
   * lists stay in it.
   */
  public void setLines(Vector v) {
    lines=v;
    selectedIndex=0;
    viewStart=0;
    for(int a=0;a<lines.size();a++) {
      ListElement le=(ListElement)lines.elementAt(a);
      int accel=le.getAccelerator();
      if (accel!=0) accelerators.put(new Integer(accel),le);
    }
    viewEnd=getVisibleRows()-1;
  }
  
  public Vector getLines() {
	  return lines;  
  }
  
  public int getSelectedIndex() {
    return selectedIndex;
  }
  
  public String getSelectedText() {
    return ((ListElement)lines.elementAt(selectedIndex)).getString();
  }

  public void setSelectedIndex(int n) {
    if (lines.size()==0) return;
	  if (n>=lines.size()) n=lines.size()-1;
	  if (n<0) n=0;
	  int oldSel=selectedIndex;
	  // The selection moves one step at a time, so viewStart scrolls exactly as it does with key
	  // navigation.
	  while(n!=selectedIndex) {
	    if (n>selectedIndex) {
	      SelectionDown();
	    } else {
	      SelectionUp();
	    }
	  }
	  if (oldSel!=selectedIndex) clearAutoScrollCounter();
  }
  
  public void moveSelectionDown() {
    SelectionDown();
  }

  public ListElement getSelectedElement() {
    if (lines.size()==0) return null;
    return ((ListElement)lines.elementAt(selectedIndex));
  }
  
  public void setFastScroll(boolean b) {
    fastscroll=b;
  }
  
  private int getLimit() {
    // Counts the elements that fit at one row each, capped by the list size: height 60 with fnthei
    // 12 and 3 elements gives 3.
    int limit=getHeight()/fnthei;
    if (limit>=lines.size()) limit=lines.size();
    return limit;
  }
  
  private int getVisibleRows() {
    int total=0;
    int limit=getLimit();
    for(int a=0;a<limit;a++) {
      ListElement le=(ListElement)lines.elementAt(viewStart+a);
      total+=le.getRowsCount();
    }
    return total;
  }

  public void paintElement(javax.microedition.lcdui.Graphics g) {
    synchronized(g) {
      int bc=getBackgroundColor();
      int fc=getForegroundColor();

	    int rows=0;
	    int limit=getLimit();
	    for(int a=0;a<limit;a++) {
	      ListElement element=(ListElement)lines.elementAt(viewStart+a);
	      rows+=element.getRowsCount();
	      viewEnd=viewStart+a+(element.getRowsCount()-1);
	    }

    	int scrollerHeigh;
	    if (lines.size()==0) {
    	  scrollerHeigh=getHeight();
	    } else {
    	  // Thumb length is the height scaled by drawn rows over element count: height 120, 5 rows
    	  // and 20 elements give 30.
    	  scrollerHeigh=getHeight()*rows/lines.size();
    	}
    	int thumbY=0;
    	// The thumb moves from 0 at the first element to height minus thumb at the last: index 10
    	// of 20 with the numbers above gives 10*90/19=47.
    	if (lines.size()>1) thumbY=selectedIndex*(getHeight()-scrollerHeigh)/(lines.size()-1);
    	// draw the scroller only when it is shorter than the clip area
    	if (scrollerHeigh<g.getClipHeight()) {
	    	g.setColor(fc);
	    	g.fillRect(getWidth()-SCROLLER_WIDTH,thumbY,SCROLLER_WIDTH,scrollerHeigh);
	    	g.setClip(g.getClipX(),g.getClipY(),g.getClipWidth()-SCROLLER_WIDTH-1,g.getClipHeight());
    	}	    	

      int r=0;
      for(int a=0;a<limit;a++) {
        int scroller=-1;
        ListElement le=(ListElement)lines.elementAt(viewStart+a);
        if (selectedIndex==viewStart+a) {
          g.setColor(fc);
          g.fillRect(0,r*fnthei,getWidth(),le.getRowsCount()*fnthei);
          g.setColor(bc);
          scroller=getAutoScrollCounter();
        } else {
          g.setColor(fc);
        }
        if (le.ownerDraw()) le.onDraw(g,this,0,r*fnthei,scroller);
        else paintStringASC(this,g,le.getString(),1,r*fnthei,0,1,scroller);
        // A multi-row element uses up extra rows, so the next element starts below them.
        r+=le.getRowsCount();
        // This overwrites the value from the first loop, so after painting viewEnd is the index of
        // the last element drawn.
        viewEnd=viewStart+a;
      }
    }
  }
  
  public void keyPressedElement(int key) {
    
    // The inactivity timer is restarted on each key only once startInactivityTimer has been called
    // from outside.
    if (inactititytimer!=null) startInactivityTimer();
    
    if (lines.size()==0) return;
    
    if (key==UP) {
      SelectionUp();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if (key==DOWN) {
      SelectionDown();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if ((key==LEFT)&&(fastscroll)) {
      for(int q=0;q<SPEED_STEPS;q++) SelectionUp();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if ((key==RIGHT)&&(fastscroll)) {
      for(int q=0;q<SPEED_STEPS;q++) SelectionDown();
	    wantRepaint();
	    wantKeyRepeat();
    }
    ListElement element=null;
    // An accelerator key picks its mapped element; any other key falls back to the selected
    // element.
    Object obj=accelerators.get(new Integer(key));
    if (obj!=null) element=(ListElement)obj;
    else element=(ListElement)lines.elementAt(selectedIndex);
    
	  // CENTER or any accelerator key selects the element and reports it to the parent as the
	  // preview.
	  if ((key==CENTER)||(obj!=null)) {
	    boolean wasChanged=element.onSelect();
      parent.selectPreview(element);
      if (wasChanged) wantRepaint();
	  }
    if (element!=null) {
    	if (element.deliverKeys()) {
    		if (element.keyPressedElement(key,this)) wantRepaint();
    	}
    }
  }
  
  private final void SelectionUp() {
    if (lines.size()==0) return;
	  if (selectedIndex>0) {
	    selectedIndex--;
	    if (selectedIndex<viewStart) {
        viewStart--;
	    }
	  } else {
	    // Moving up from the first element wraps to the last, then walks back adding each
	    // element's rows until the height in rows is filled and steps forward once, so the view
	    // ends at the last element.
	    selectedIndex=lines.size()-1;
	    int rows=getHeight()/fnthei;
	    int a=0;
	    viewStart=selectedIndex;
	    while((a<rows)&&(viewStart>=0)) {
		    ListElement le=(ListElement)lines.elementAt(viewStart);
	      a+=le.getRowsCount();
	      viewStart--;
	    }
      viewStart++;
	  }
  }

  private final void SelectionDown() {
    if (lines.size()==0) return;
	  if (selectedIndex<lines.size()-1) {
	    selectedIndex++;
	    // Scrolls by one element once the selection passes the last element drawn, using viewEnd
	    // from the latest paint.
	    if (selectedIndex>viewEnd) {
	      viewStart++;
	    }
	  } else {
	    selectedIndex=0;
	    viewStart=0;
	  }
  }

  protected int getContentWidthImpl() {
    int mx=0;
    if (lines!=null)
    for(int a=0;a<lines.size();a++) {
      ListElement le=(ListElement)lines.elementAt(a);
      int dx=selectedFont.stringWidth(le.getString());
      if (mx<dx) mx=dx;
    }
    mx+=SCROLLER_WIDTH+2;
    return mx;
  }

  protected int getContentHeightImpl() {
    int result=0;
    if (lines!=null) {
      result=lines.size()*selectedFont.getHeight();
    }
    return result;
  }
  
  public void OnSizeChanged() {
    // Resets to the top, recomputes viewEnd for the new size, then replays the move to the old
    // selection step by step so the view scrolls to it.
    int fSel=selectedIndex;
	  selectedIndex=0;
	  viewStart=0;
    viewEnd=getVisibleRows()-1;
    setSelectedIndex(fSel);
  }
  
	public void startInactivityTimer() {
		clearInactivityTimer();
		inactititytimer=getParent().newSingleShotTimer(inactititytimer,TTT_LIST_INACTIVITY,20000L,this);
	}

	private void clearInactivityTimer() {
		inactititytimer=getParent().killTimer(inactititytimer);		
	}
	
	public void onTimer(int timerId,long elapsed) {
		super.onTimer(timerId,elapsed);
		if (timerId==TTT_LIST_INACTIVITY) {
			parent.selectPreview(this);
		}		
	}
  
}
