package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.le.ListElement;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class InList extends CanvasElement {
  private static final int SPEED_STEPS=4;
  private static final int SCROLLER_WIDTH=2;
  private Vector vct;
  private Hashtable accelerators;
  private boolean fastscroll;
  private int vctsel=0;
  private int intsta=0;
  private int intend=0;
  
	/**
	 * This id lets onTimer recognise the inactivity timer.
	 */
	private static final int TTT_LIST_INACTIVITY=1866592007;
	private Timer inactititytimer;
	  
  public InList(HostCanvas parent,int x,int y,int w,int h) {
    super(parent,x,y,w,h);
    vct=new Vector();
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
   * Elements get keys '1'..'8' (0x31 is '1'), and only when the list holds fewer than 9 elements.
   */
  public final void assignNumberAccelerators() {
    if (vct.size()>0) {
      if (vct.size()<9) {
	      for(int a=0;a<vct.size();a++) {
	        ListElement le=(ListElement)vct.elementAt(a);
	        if (le!=null) {
	          accelerators.put(new Integer(0x31+a),le);
	        }
	      }
      }
    }
  }
  
  /**
   * Entries already in the accelerator table are kept. Elements whose accelerator is 0 get no
   * entry.
   */
  public void setLines(Vector v) {
    vct=v;
    vctsel=0;
    intsta=0;
    for(int a=0;a<vct.size();a++) {
      ListElement le=(ListElement)vct.elementAt(a);
      int ia=le.getAccelerator();
      if (ia!=0) accelerators.put(new Integer(ia),le);
    }
    intend=getVisibleRows()-1;
  }
  
  public Vector getLines() {
	  return vct;  
  }
  
  public int getSelectedIndex() {
    return vctsel;
  }
  
  public String getSelectedText() {
    return ((ListElement)vct.elementAt(vctsel)).getString();
  }

  public void setSelectedIndex(int n) {
    if (vct.size()==0) return;
	  if (n>=vct.size()) n=vct.size()-1;
	  if (n<0) n=0;
	  int oldSel=vctsel;
	  // The selection moves one step at a time, so intsta scrolls exactly as it does with key
	  // navigation.
	  while(n!=vctsel) {
	    if (n>vctsel) {
	      SelectionDown();
	    } else {
	      SelectionUp();
	    }
	  }
	  // The auto-scroll counter resets only when the selection actually moved.
	  if (oldSel!=vctsel) clearAutoScrollCounter();
  }
  
  public void moveSelectionDown() {
    SelectionDown();
  }

  public ListElement getSelectedElement() {
    if (vct.size()==0) return null;
    return ((ListElement)vct.elementAt(vctsel));
  }
  
  public void setFastScroll(boolean b) {
    fastscroll=b;
  }
  
  /**
   * This is the number of elements that fit at one font height each, capped at the list size.
   */
  private int getLimit() {
    int limit=getHeight()/fnthei;
    if (limit>=vct.size()) limit=vct.size();
    return limit;
  }
  
  private int getVisibleRows() {
    int total=0;
    int limit=getLimit();
    for(int ia=0;ia<limit;ia++) {
      ListElement le=(ListElement)vct.elementAt(intsta+ia);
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
	      ListElement element=(ListElement)vct.elementAt(intsta+a);
	      rows+=element.getRowsCount();
	      intend=intsta+a+(element.getRowsCount()-1);
	    }

    	int scrollerHeigh;
	    if (vct.size()==0) {
    	  scrollerHeigh=getHeight();
	    } else {
    	  // The thumb height is proportional to visible rows over element count. Height 100, 5
    	  // rows and 20 elements give 25 px.
    	  scrollerHeigh=getHeight()*rows/vct.size();
    	}
    	int ixx=0;
    	// The last element puts the thumb at the bottom: 19*(100-25)/19 = 75.
    	if (vct.size()>1) ixx=vctsel*(getHeight()-scrollerHeigh)/(vct.size()-1);
    	// draw the scroller only when it is shorter than the clip area
    	if (scrollerHeigh<g.getClipHeight()) {
	    	g.setColor(fc);
	    	g.fillRect(getWidth()-SCROLLER_WIDTH,ixx,SCROLLER_WIDTH,scrollerHeigh);
	    	// The clip is narrowed so items leave the scroller and a 1 px gap untouched.
	    	g.setClip(g.getClipX(),g.getClipY(),g.getClipWidth()-SCROLLER_WIDTH-1,g.getClipHeight());
    	}	    	

      int r=0;
      for(int a=0;a<limit;a++) {
        int ia=-1;
        ListElement le=(ListElement)vct.elementAt(intsta+a);
        if (vctsel==intsta+a) {
          g.setColor(fc);
          g.fillRect(0,r*fnthei,getWidth(),le.getRowsCount()*fnthei);
          g.setColor(bc);
          // Only the selected row receives the auto-scroll counter; other rows pass -1.
          ia=getAutoScrollCounter();
        } else {
          g.setColor(fc);
        }
        if (le.ownerDraw()) le.onDraw(g,this,0,r*fnthei,ia);
        else paintStringASC(this,g,le.getString(),1,r*fnthei,0,1,ia);
        // A multi-row element uses up extra rows, so the next element starts below them.
        r+=le.getRowsCount();
        intend=intsta+a;
      }
    }
  }
  
  public void keyPressedElement(int key) {
    int naut=0;
    
    // Any key restarts the inactivity timer, but only once it has been started.
    if (inactititytimer!=null) startInactivityTimer();
    
    if (vct.size()==0) return;
    
    if (key==-1) {
      SelectionUp();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if (key==-6) {
      SelectionDown();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if ((key==-2)&&(fastscroll)) {
      for(int q=0;q<SPEED_STEPS;q++) SelectionUp();
	    wantRepaint();
	    wantKeyRepeat();
    }
    if ((key==-5)&&(fastscroll)) {
      for(int q=0;q<SPEED_STEPS;q++) SelectionDown();
	    wantRepaint();
	    wantKeyRepeat();
    }
    ListElement element=null;
    // An accelerator match takes priority; otherwise the selected element receives the key.
    Object obj=accelerators.get(new Integer(key));
    if (obj!=null) element=(ListElement)obj;
    else element=(ListElement)vct.elementAt(vctsel);
    
	  // onSelect and the preview run only for key -20 or an accelerator hit.
	  if ((key==-20)||(obj!=null)) {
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
    if (vct.size()==0) return;
	  if (vctsel>0) {
	    vctsel--;
	    if (vctsel<intsta) {
        intsta--;
	    }
	  } else {
	    // Wrapping to the last element walks back until a screen of rows is filled. The loop ends
	    // one element too far up, hence the increment.
	    vctsel=vct.size()-1;
	    int rows=getHeight()/fnthei;
	    int a=0;
	    intsta=vctsel;
	    while((a<rows)&&(intsta>=0)) {
		    ListElement le=(ListElement)vct.elementAt(intsta);
	      a+=le.getRowsCount();
	      intsta--;
	    }
      intsta++;
	  }
  }

  private final void SelectionDown() {
    if (vct.size()==0) return;
	  if (vctsel<vct.size()-1) {
	    vctsel++;
	    // The view scrolls by one element once the selection passes the last visible row.
	    if (vctsel>intend) {
	      intsta++;
	    }
	  } else {
	    vctsel=0;
	    intsta=0;
	  }
  }

  protected int getContentWidthImpl() {
    int mx=0;
    if (vct!=null)
    for(int a=0;a<vct.size();a++) {
      ListElement le=(ListElement)vct.elementAt(a);
      int dx=selectedFont.stringWidth(le.getString());
      if (mx<dx) mx=dx;
    }
    mx+=SCROLLER_WIDTH+2;
    return mx;
  }

  protected int getContentHeightImpl() {
    int result=0;
    if (vct!=null) {
      result=vct.size()*selectedFont.getHeight();
    }
    return result;
  }
  
  /**
   * Rebuilding from the top and reselecting makes the scroll position fit the new size.
   */
  public void OnSizeChanged() {
    int fSel=vctsel;
	  vctsel=0;
	  intsta=0;
    intend=getVisibleRows()-1;
    setSelectedIndex(fSel);
  }
  
	public void startInactivityTimer() {
		clearInactivityTimer();
		// The single-shot timer fires after 20000 ms.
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
