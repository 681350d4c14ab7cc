/*
 * Shows a full-screen wait screen that owns a worker thread and displays a caption, an operation
 * label and a nebula figure. Calling perform stores the next canvas and hands this Runnable to
 * Base.callDisplaySerially, whose run() starts the thread. When the thread is later passed to
 * selectPreview, this screen forwards itself to the stored canvas and makes that canvas current.
 * perform must therefore run before the worker reports back.
 */
package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.Figure;
import Plugins.Integral.inline.ui.ce.Label;
import Plugins.Integral.inline.ui.ce.SpaceField;
import Plugins.Integral.inline.ui.lo.Panel;

import java.util.Random;

import javax.microedition.lcdui.Font;

public class WaitingCanvas extends HostCanvas implements Runnable {
	protected static final int GEOCENTERT = 20;
	private HostCanvas next;
	private Thread runner;
	private Label lCaption;
	private Label lOperation;
	private Figure fAnimation;
	private SpaceField sfNet;
	
	public WaitingCanvas(Thread run) {
		setFullScreenMode(true);
		runner = run;		
		next = null;
		int offset = 40;
		int fontHeight = Font.getDefaultFont().getHeight();
		
		lCaption = new Label(this, offset, offset, getWidth() - offset, fontHeight, "");
		lOperation = new Label(this, offset, offset + GEOCENTERT, getWidth() - offset, fontHeight, "");
		fAnimation = new Figure(this, 0, GEOCENTERT, offset, offset,
			CanvasElement.FIGURE_NEBULA1 + (new Random().nextInt() & 3));
		Panel p = getLayoutManager().addPane(Panel.ALIGN_BOTTOM);
		sfNet = new SpaceField(this);
		addElement(sfNet, p, 0, 120);
		addElement(lCaption);
		addElement(lOperation);
		addElement(fAnimation);
		setAmination();
	}
	
	public void setAmination() {		
		if(Base.getOptionIntDefault("Animation", 0) == 1) {
			
			fAnimation.setAnimated(CanvasElement.FIGURE_NEBULA4, CanvasElement.FIGURE_NEBULA1, 50);
			// nextInt() % 20 can be negative, so the first ratio ranges from 56 to 94; in the
			// other branch 85 + nextInt() % 10 ranges from 76 to 94.
			fAnimation.setRatio(75 + (new Random()).nextInt() % 20, 40, 95, (new Random()).nextInt() % 9);
		} else {
			fAnimation.setRatio(85 + (new Random()).nextInt() % 10, 0, 0, 0);
		}
	}
	
	public void perform(HostCanvas next) {
		this.next = next;
		focus();
		Base.callDisplaySerially(this);
	}
	
	public void setCaption(String cap) {
		lCaption.setCaption(cap);
	}
	
	public void setOperation(String op) {		
		lOperation.setCaption(op);
	}
	
	public Thread getRunner() {
		return runner;
	}
	
	public void run() {
		runner.start();
	}
	
	public void selectPreview(Object target) {
		super.selectPreview(target);
		if(target == runner) {
			next.selectPreview(this);
			Base.setCurrentDisplay(next);
		} 
    }
}
