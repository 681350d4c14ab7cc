/*
 * While shown and flagged as animated, this element runs a fixed-rate timer from its parent and
 * calls onAnimate on each tick tagged TAG_ANIM_CLOCK. Other timer ids go to the base class, and
 * subclasses override onAnimate to draw frames.
 */
package Plugins.Integral.inline.ui.ce;

import Plugins.Integral.inline.ui.HostCanvas;

import java.util.Timer;

public class AnimatedCanvasElement extends CanvasElement {
	private static final int TAG_ANIM_CLOCK = -400451327;
	private int interval;
	private boolean animated;
	private Timer ticker;
	
	public AnimatedCanvasElement(HostCanvas parent, int xOffset,
			int yOffset, int width, int height) {
		super(parent, xOffset, yOffset, width, height);		
	}
	
	public AnimatedCanvasElement(HostCanvas parent) {
		this(parent, 0, 0, 0, 0);
	}
	
	public void showNotify() {
		super.showNotify();
		if(animated) {
			// animated and interval are read only here, so they must be set before the element is
			// shown; onAnimate is also called right away so the first frame does not wait a full
			// interval.
			ticker = getParent().newFixedRateTimer(ticker, TAG_ANIM_CLOCK, interval, interval, this);
			onAnimate();
		}
	}
	
	public void hideNotify() {
		super.hideNotify();
		ticker = getParent().killTimer(ticker);
	}
	
	public void onTimer(int id, long time) {
		if(id == TAG_ANIM_CLOCK) {
			onAnimate();
		} else {
			super.onTimer(id, time);
		}
	}
	
	protected void onAnimate() {		
	}
	
	public void setInterval(int int_interval) {
		interval = int_interval;
	}
	
	public void setAnimated(boolean anim) {
		animated = anim;
	}
}
