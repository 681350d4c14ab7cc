package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Log;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.InList;
import Plugins.Integral.inline.ui.lo.LayoutManager;
import Plugins.Integral.inline.ui.lo.Panel;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import dorvitra.lcdui.Canvas;

/** the GUI base of Integral-UI framework */
public class HostCanvas extends Canvas {
  /**
   * Used only as a fallback when the CanvasBack option is present but not a usable int.
   */
  protected static final int DEFAULT_BACKGROUND_COLOR = 0x000000;
  /**
   * Sentinel, not a real color: when the foreground option resolves to this, fixColors uses the
   * inverted background instead.
   */
  protected static final int DEFAULT_FOREGROUND_COLOR = -2;
  public static final String CANVAS_BACKGROUND="CanvasBack";
  public static final String CANVAS_MIDDLERAMP="CanvasMRmp";
  public static final String CANVAS_FOREGROUND="CanvasFore";
  public static final String CANVAS_ANIMATION="Animation";
  public static final String CANVAS_FLASHOFF="FlashOff";

  private int BACKGROUND_COLOR;
  private int MIDDLERAMP_COLOR;
  private int FOREGROUND_COLOR;
  
  /** vector containing all (user) canvas elements */
  private Vector elements;
  /** table containing accelerator elements */
  private Hashtable accelerators;
  /** currently focused control's index */
  private int      focus;
  
  /** host canvas menu object */
  protected InList menu;
  /** menu associated label */
  protected CanvasElement menulabel;
  
  /** layout manager object */
  private LayoutManager layman;
  /** whether canvas menu is visible (in viewport) */
  private boolean  menu_visible;
  /** canvas menu caller key */
  private int      menu_key;
  
  /** canvas tag for distinguishing between canvases */
  private int tag;
  /** whether the screen does not get the light on keypress */
  private boolean backlighinsens;

  /** last known visible HostCanvas instance */
  protected static Canvas lastvisible;

  /** gets set to true after paint event */
  private boolean shown;
  /** stores previous canvas */
  private HostCanvas previous;
  
  /** initializes object */
  public HostCanvas() {
    elements=new Vector();
    accelerators=new Hashtable();
    focus=0;
    layman=new LayoutManager();
    shown=false;
    menu=null;
    menu_visible=false;
    tag=0;
  }
  
  /** creates a menu
   * @param caps menu entries
   */
  protected void setMenu(Vector caps) {
    // Default trigger key -23 also accepts keyCode 51 (see keyPressed); the menu sits bottom centre.
    setMenu(caps,CanvasElement.MENU_SOFT,Graphics.BOTTOM|Graphics.HCENTER);
  }
  
  /** creates a menu
   * @param caps menu entries
   * @param key keyCode of the key that triggers the menu
   * @param loshow how to show the entries layout
   */
  protected void setMenu(Vector caps,int key,int loshow) {
    // Zero bounds are a placeholder; sizeChanged gives the menu the full canvas size.
    menu=new InList(this,0,0,0,0);
    menu.setLines(caps);
    menu.hasBorder(true);
    menu.layout(loshow);
    menu_key=key;
    // The label is shown only once a menu exists; ListFormCanvas creates it hidden.
    if (menulabel!=null)
      menulabel.setVisible(true);
  }
  
  /** sets the color of visual elements */
  protected void fixColors() {
    // Reads the options on each call, so updateColors can apply changed settings.
    if (Base.getOption(CANVAS_BACKGROUND)!=null)
      BACKGROUND_COLOR=Base.getOptionIntDefault(CANVAS_BACKGROUND,DEFAULT_BACKGROUND_COLOR);
    else {
      BACKGROUND_COLOR=DEFAULT_BACKGROUND_COLOR;
      FOREGROUND_COLOR=BACKGROUND_COLOR^0xFFFFFF;
      MIDDLERAMP_COLOR=-3;
    }
    // The foreground is worked out after the background because it may be derived from it.
    FOREGROUND_COLOR=Base.getOptionIntDefault(CANVAS_FOREGROUND,DEFAULT_FOREGROUND_COLOR);
    if(FOREGROUND_COLOR==DEFAULT_FOREGROUND_COLOR)
      FOREGROUND_COLOR=BACKGROUND_COLOR^0xFFFFFF;
    // -3 is stored as is when the option is absent.
    MIDDLERAMP_COLOR=Base.getOptionIntDefault(CANVAS_MIDDLERAMP,-3);
  }
  
  /** viewable key event to be possibly overridden by client canvas 
   * @param code JME code of key pressed
   */
  protected boolean keyPreview(int code) {
    // Return true to consume the key so that no menu, focus or accelerator handling happens.
    return false;
  }
  
  /** adds an element to the gui element vector
   * and registers its accelerator key, if any
   * @param element CanvasElement object
   */
  protected void addElement(final CanvasElement element) {
    // Insertion order is both the paint order and the focus traversal order.
    elements.addElement(element);
    int ac=element.getAccelerator();
    // 0 means no accelerator. A second element with the same key replaces the first in the table.
    if(ac!=0) {
      Integer iac=new Integer(ac);
      accelerators.put(iac,element);
    }
  }
  
  /** adds an element to the gui element vector, and assigns it a layout
   * @param e CanvasElement object
   * @param p Panel object
   */
  protected void addElement(CanvasElement e,Panel p) {
    addElement(e);
    p.addCanvasElement(e);
  }
  
  /** adds an element to the gui element vector, and assigns it a layout
   * @param e CanvasElement object
   * @param p Panel object
   * @param x x coordinate
   * @param y y coordinate
   */
  protected void addElement(CanvasElement e, Panel p, int x, int y) {
    addElement(e);
    p.addCanvasElement(e,x,y);
  }
  
  /** sets focus to the selected canvas element
   * @param element CanvasElement object
   */
  public void focus(CanvasElement element) {
    focus=elements.indexOf(element);
  }
  
  /** traverses focus to the next focusable element in list,
   * wrapping around after the last element
   */
  public void focusNext() {
    boolean stop=false;
    // The bound of size tries ends the loop when nothing can take focus; focus then wraps back to
    // where it started.
    int tries=elements.size();
    while((!stop)&&(tries>0)) {
      focus++;
      if(focus>=elements.size())
        focus=0;
      stop=((CanvasElement)elements.elementAt(focus)).canFocus();
      tries--;
    }
    // Repaints only when a focusable element was found.
    if(stop)
      repaint();
  }
  
  /** traverses focus to the previous focusable element in list,
   * wrapping around before the first element
   */
  public void focusPrevious() {
    boolean stop=false;
    int tries=elements.size();
    while((!stop)&&(tries>0)) {
      focus--;
      if(focus<0)
        focus=elements.size()-1;
      stop=((CanvasElement)elements.elementAt(focus)).canFocus();
      tries--;
    }
    if(stop)
      repaint();
  }
  
  /** gets whether a gui element is focused
   * @param ref gui element to check whether it is focused
   * @return true if element is focused
   */
  public boolean isFocused(CanvasElement ref) {
    return (focus==elements.indexOf(ref));
  }
  
  /** things to do before paint operations */
  protected void prePaint() {
    if(!shown) //this is the first paint event, so we note it and fix the colors
      fixColors();
    shown=true;
  }
  
  /** draws background and all visible gui elements, plus the canvas menu if shown
   * @param g Graphics object
   */
  public void paint(Graphics g) {
    prePaint();
    synchronized(g) {
      // True when this is a partial repaint rather than a full-canvas one.
      boolean partial=((g.getClipWidth()!=getWidth())||
                  (g.getClipHeight()!=getHeight())||
                  (g.getClipX()!=0)||
                  (g.getClipY()!=0));
      g.setColor(BACKGROUND_COLOR); // paint background...
      g.fillRect(g.getClipX(),g.getClipY(),g.getClipWidth(),g.getClipHeight());
      Vector elems=elements;
      if (partial)
        elems=findClippingElements(g);
    
      //paint gui elements
      for(int i=0;i<elems.size();i++) {
        CanvasElement elem=(CanvasElement)elems.elementAt(i);
        if((elem!=null)&&(elem.isVisible())) {
          elem.paint(g);
        }
      }
    
      //paint canvas menu, if any
      if((menu!=null)&&(menu_visible))
        menu.paint(g);
    }
  }
  
  /** finds elements whose bounding rect overlaps the clipping rectangle
   * @return elements overlapping the clipping rect
   */
  private Vector findClippingElements(Graphics g) {
    Vector ret=new Vector();
    for(int i=0;i<elements.size();i++) {
      CanvasElement el=(CanvasElement)elements.elementAt(i);
      if((el!=null)&&
         (g.getClipX()<el.getX()+el.getRWidth())&&
         (g.getClipY()<el.getY()+el.getRHeight())&&
         (g.getClipX()+g.getClipWidth()>el.getX())&&
         (g.getClipY()+g.getClipHeight()>el.getY())) {
         ret.addElement(el);
      }
    }
    return ret;
  }
  
  /** scans key presses.
   * - soft keys move focus between elements, or hide the canvas menu
   * - the menu key toggles the canvas menu, if any
   * @param code JME code of key pressed
   */
  public void keyPressed(int code) {
    // Every key press relights the screen unless the canvas is backlight-insensitive.
    manageBacklight();
    //onKeyPressPreview event
    if(keyPreview(code))
      return;
    
    // The menu toggle is checked before anything else, so that key never reaches the focused
    // element. With the default menu key, code 51 also toggles it.
    if((menu!=null)&&((code==menu_key)||((menu_key==CanvasElement.MENU_SOFT)&&(code==KEY_NUM3)))) {
      menu_visible=!menu_visible;
      if(menu_visible) {
        // Each opening starts on the first entry.
        menu.setSelectedIndex(0);
        menu.startInactivityTimer();
      }
      repaint();
      return;
    }
   
    if(!menu_visible) {
      if(code==CanvasElement.LEFT_SOFT)
        focusPrevious();
      else if(code==CanvasElement.RIGHT_SOFT)
        focusNext();
      
      // Focus moves first, so the focused element that receives this key is the newly focused one.
      if(elements.size()>0) {
        CanvasElement elem=((CanvasElement)elements.elementAt(focus));
        if(elem!=null)
          elem.keyPressed(code);
        Integer iac=new Integer(code);
        // A key that moves focus can also fire an accelerator; ListFormCanvas binds OK and Cancel
        // to -21 and -22.
        Object elemacc=accelerators.get(iac); 
        if (elemacc!=null) {
          try {
            selectPreview(elemacc);
          } catch (Exception e) {
            Log.fire(e.toString());
          }
        }
      }
      
    } else {
      // While the menu is open, -21 and -22 close it instead of being passed on.
      if((code!=CanvasElement.LEFT_SOFT)&&(code!=CanvasElement.RIGHT_SOFT))
        menu.keyPressed(code);
      else
        menuHide();
    }
  }
  
  /** scans key releases, forwarding them to the menu or the focused element
   * @param code JME code of key released
   */
  public void keyReleased(int code) {
    // menu_visible is only set true while a menu exists, so menu is non-null here.
    if(menu_visible) {
      menu.keyReleased(code);
    } else {
      if(elements.size()>0) {
        CanvasElement elem=((CanvasElement)elements.elementAt(focus));
        if(elem!=null)
          elem.keyReleased(code);
      }
    }
  }
  
  /** overridable method to perform some work at timer interval,
   * here just forwarding the event to the gui element passed as argument 
   * @param tag tag value as identifier
   * @param delay number of milliseconds elapsed since the timer was scheduled to fire
   * @param obj object to receive timer event
   */
  protected void onTimer(int tag, long delay, Object obj) {
    // Runs on the java.util.Timer thread, not the UI event thread.
    if((obj!=null)&&(obj instanceof CanvasElement))
      ((CanvasElement)obj).onTimer(tag,delay);
  }
  
  /** creates and starts a fixed rate timer object,
   * cancelling the previous timer object, if non-null, beforehand
   * @param ref a handle to the timer object, if any
   * @param tag tag associated with the timer
   * @param delay time span, in milliseconds, before firing the timers
   * @param period time span, in milliseconds, between consecutive timer fires
   * @param obj object to pass on with the timer event
   * @return the new timer
   */
  public Timer newFixedRateTimer(Timer ref, int tag, long delay, long period, Object obj) {
    // Each call starts a new Timer thread; the caller must keep the returned handle so it can be
    // cancelled later.
    killTimer(ref);
    Timer t=ref;
    try {
        t=new Timer();
        t.scheduleAtFixedRate(new HostCanvasTimer(this,tag,obj),delay,period);
    } catch (Exception e) {
      Log.fire(e.toString());
    }
    return t;
  }
  
  /** creates and starts a single shot timer object,
   * cancelling the previous timer object, if non-null, beforehand
   * @param ref a handle to the timer object, if any
   * @param tag tag associated with the timer
   * @param delay time span, in milliseconds, before firing the timer
   * @param obj object to pass on with the timer event
   * @return the new timer
   */
  public Timer newSingleShotTimer(Timer ref, int tag, long delay, Object obj) {
    // Same contract as newFixedRateTimer, but it fires once.
    killTimer(ref);
    Timer t=ref;
    try {
        t=new Timer();
        t.schedule(new HostCanvasTimer(this,tag,obj),delay);
    } catch (Exception e) {
      Log.fire(e.toString());
    }
    return t;
  }
    
  /** kills the timer
   * gets timer's handle on the argument and cancels it, if any
   * @param thr timer's handle
   * @return null value to be assigned to the timer handle
   */
  public Timer killTimer(Timer thr) {
    try {
      if(thr!=null) {
        thr.cancel();
        thr=null;
      }
    } catch (Exception e) {
      Log.fire(e.toString());
    }
    // Assign the result back to the caller's handle; it is null after a successful cancel.
    return thr;
  }
  
  /** overridable preview event handler for selected gui elements, to switch between canvases
   * should handle also events from canvas menu, to remove it and do something useful
   * by default hides canvas menu after menu selection
   * @param item gui element that was selected
   */
  public void selectPreview(Object item) {
    // Subclasses call this first so that choosing from the menu closes it.
    if(item==menu)
      menuHide();
  }
  
  /** hides the menu */
  protected void menuHide() {
    menu_visible=false;
    repaint();
  }
  
  /** flashes the backlight according to user's preferences */
  public void manageBacklight() {
    manageBacklight(0);
  }
  
  /** flashes the backlight for the given seconds, or according to user's preferences if not positive */
  public void manageBacklight(int val) {
    if(!backlighinsens) {
      // val is in seconds, e.g. the default of 30 gives a 30000 ms flash. A FlashOff option of 0
      // or less disables it.
      int def=30,res=0;
      if(val>0)
        res=val;
      else
        res=Base.getOptionIntDefault(CANVAS_FLASHOFF,def);
      if(res>0)
        Base.flashBacklight(res*1000);
    }
  }

  /** turns screen light off
   * preconditioned with user settings
   */
  public void turnOffBacklight() {
    if(!backlighinsens) {
      int def=30,res=0;
      res=Base.getOptionIntDefault(CANVAS_FLASHOFF,def);
      // Passes a 1 ms duration; it is skipped under the same FlashOff and insensitivity rules as
      // manageBacklight.
      if(res>0)
        Base.flashBacklight(1);
    }
  }
  
  public void setBacklightInsensibility(boolean how) {
    backlighinsens=how;
  }

  public int getBackgroundColor() {
    return BACKGROUND_COLOR;
  }
  public int getForegroundColor() {
    return FOREGROUND_COLOR;
  }
  public int getMiddleRampColor() {
    return MIDDLERAMP_COLOR;
  }
  public void setBackgroundColor(int c) {
    BACKGROUND_COLOR=c;
  }
  public void setForegroundColor(int c) {
    FOREGROUND_COLOR=c;
  }
  public void setMiddleRampColor(int c) {
    MIDDLERAMP_COLOR=c;
  }

  public void updateColors() {
    fixColors();
    for(int i=0;i<elements.size();i++) {
      CanvasElement elem=(CanvasElement)elements.elementAt(i);
      if(elem!=null)
        elem.fixColors();
    }
  }

  public void focus() {
    focus(this);
  }
  
  public void focus(HostCanvas host) {
    Base.setCurrentDisplay(host);
  }

  /** setTag
   * sets canvas tag value
   * @param tag canvas tag
   */
  public void setTag(int tag) {
    this.tag=tag;
  }
  
  /** getTag
   * gets canvas tag value
   * @return canvas tag
   */
  public int getTag() {
    return this.tag;
  }

  /** processes changes in canvas size
   *  - performs layout
   *  - assigns layout-ed bounds to the canvas menu
   * @param w new width
   * @param h new height
   */
  protected void sizeChanged(int w,int h) {
    // Layout is skipped while no panes are added.
    if(layman.size()>0)
      layman.layout(w,h);
    if(menu!=null)
      menu.sizeChanged(w,h);
    }
  
  /** perform layout from scratch */
  public void reLayout() {
    sizeChanged(getWidth(),getHeight());
  }

  /** get layout manager for this canvas */
  public LayoutManager getLayoutManager() {
    return layman;
  }
  
  /** called when the canvas is shown,
   * used for initial layout at start and reusing in full-screen switching 
   */
  protected void showNotify() {
    // Layout runs on the first show only; after that, size changes drive it.
    if(!layman.isLayoutPerformed())
      sizeChanged(getWidth(),getHeight());
    //show notify to gui elements
    for(int i=0;i<elements.size();i++) {
      CanvasElement elem=(CanvasElement)elements.elementAt(i);
      if(elem!=null)
        elem.showNotify();
    }
    manageBacklight();
    // Static, so it is shared by all canvases.
    lastvisible=this;
   }
  
  /** note that this canvas is no longer visible */
  protected void hideNotify() {
    for(int i=0;i<elements.size();i++) {
      CanvasElement elem=(CanvasElement)elements.elementAt(i);
      if(elem!=null)
        elem.hideNotify();
    }
  }

  /** get pointer to the last visible Canvas instance */
  protected Canvas getLastVisible() {
    return this.lastvisible;
  }

  /** set pointer to the previous Canvas instance */
  protected void setPrevious(HostCanvas p) {
    this.previous=p;
  }

  /** get pointer to the previous HostCanvas instance */
  protected HostCanvas getPrevious() {
    if(previous==null)
      Log.fire("Prev is not defined");
    return this.previous;
  }

  /** go to the previous HostCanvas instance
   * @param notify_sel set to 'true' to notify of 'selectPreview' action 
   */
  protected void goBack(boolean notify_sel) {
    if(previous!=null) {
      // Passes this canvas to the previous one so it can read results, e.g. the text from a
      // TextEditCanvas.
      if(notify_sel)
        previous.selectPreview(this);
      previous.focus();
    } else
      Log.fire("Prev is not defined"); }

  /** get canvas elements */
  protected Vector getElements() { return elements; }
  }
