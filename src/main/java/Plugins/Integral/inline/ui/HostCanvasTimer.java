package Plugins.Integral.inline.ui;

import java.util.TimerTask;

/** representation of a timer used by HostCanvas objects */
public class HostCanvasTimer extends TimerTask {
  /** parent to call the timer function on */
  private final HostCanvas parent;
  /** object passed with the timer event */
  private Object object;
  /** timer's tag */
  private int tag;

  /** initializes the timer */
  public HostCanvasTimer(HostCanvas parent,int tag,Object obj) {
    super();
    this.parent=parent;
    this.tag=tag;
    this.object=obj;
  }

  /** timer-firing overridable */
  public void run() {
    // The delay passed on is how late this run is: scheduled at 1000 and run at 1015 gives 15.
    parent.onTimer(tag,System.currentTimeMillis()-scheduledExecutionTime(),object);
  }
}
