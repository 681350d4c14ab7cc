package DorlaTo;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.ViewListener;

import java.util.Vector;

/**
 * The corelet's own stack of views, bottom to top, kept apart from what the PrimaryDisplay shows.
 * In state 2 the stack is on the display; in state 4 views are only recorded and come back with
 * restoreViews. Views the host closes by itself (editor after OK or Cancel, notice on clear) are
 * dropped from the stack when the display reports them.
 */
public final class DisplayListener implements ViewListener
{
	private static Vector vViews = new Vector();

	public static synchronized void activateDisplayListener()
	{
		vViews.removeAllElements();
		PrimaryDisplay.setViewListener(new DisplayListener());
	}

	public static synchronized void deactivateDisplayListener()
	{
		clearView();
		PrimaryDisplay.setViewListener(null);
	}

	/** puts the view on top of the stack (moving it there if already stacked); shown in state 2 */
	public static synchronized void pushView(PrimaryView pvView)
	{
		if(pvView == null) return;
		vViews.removeElement(pvView);
		vViews.addElement(pvView);
		if(CoreletState.getCoreletState() == 2)
			PrimaryDisplay.addView(pvView);
	}

	/** takes the view out of the stack wherever it is; a view not in the stack is ignored */
	public static synchronized void popView(PrimaryView pvView)
	{
		if(!vViews.removeElement(pvView)) return;
		PrimaryDisplay.removeView(pvView);
	}

	/** puts the view in place of the top one */
	public static synchronized void replaseView(PrimaryView pvView)
	{
		if(vViews.isEmpty())
		{
			pushView(pvView);
			return;
		}
		PrimaryView pvTop = (PrimaryView)vViews.lastElement();
		if(pvTop == pvView) return;
		vViews.removeElement(pvView);
		vViews.setElementAt(pvView, vViews.size() - 1);
		if(CoreletState.getCoreletState() == 2)
			PrimaryDisplay.addView(pvView);
		PrimaryDisplay.removeView(pvTop);
	}

	/** shows every stacked view again, bottom to top; false when there is none */
	public static synchronized boolean restoreViews()
	{
		for(int i = 0; i < vViews.size(); i++)
			PrimaryDisplay.addView((PrimaryView)vViews.elementAt(i));
		return !vViews.isEmpty();
	}

	/** takes the stacked views off the display but keeps the stack */
	public static synchronized void clearFlipView()
	{
		for(int i = 0; i < vViews.size(); i++)
			PrimaryDisplay.removeView((PrimaryView)vViews.elementAt(i));
	}

	/** takes the stacked views off the display and empties the stack */
	public static synchronized void clearView()
	{
		clearFlipView();
		vViews.removeAllElements();
	}

	/** the host closed a view by itself: it leaves the stack */
	public void viewClosed(PrimaryView pvView)
	{
		synchronized(DisplayListener.class)
		{
			vViews.removeElement(pvView);
		}
	}
}
