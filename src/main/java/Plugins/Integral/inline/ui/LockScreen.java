package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.ce.Clock;
import Plugins.Integral.inline.ui.lo.Panel;

/** class describing the LockScreen GUI */
public class LockScreen extends HostCanvas {
  /** clock */
  private Clock cClock;
  
  /** constructor 
   * @param previous the calling canvas to return to
   */
  public LockScreen(HostCanvas previous) {
    setFullScreenMode(true);
    setPrevious(previous);
    // Key presses on the lock screen do not relight the display.
    setBacklightInsensibility(true);
    
    createGUIElements();
    // Colors are fixed here, and the first paint does not fix them again.
    prePaint();
  }
  
  /** creates appropriate GUI elements, as per user's settings */
  protected void createGUIElements() {
    Panel p=getLayoutManager().addPane(Panel.ALIGN_CLIENT);
    cClock=new Clock(this);
    cClock.setType(Clock.TYPE_BIG);
    cClock.setProportions(36);
    cClock.setMargin(4);
    // Seconds are shown only when ls_seconds is exactly 1.
    if(Base.getOptionIntDefault("ls_seconds",0)==1)
      cClock.setPrecise(true);
    addElement(cClock,p);
    //layout is not actually performed here, but on showNotify() typically
  }
}
