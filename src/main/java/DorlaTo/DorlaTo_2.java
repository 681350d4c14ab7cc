/*
 * Runs the corelet's top-level lifecycle as one EventHandler that reacts to eight named events and
 * moves a shared state kept in CoreletState between the values 4 and 2. The constructor starts a
 * repeating timer task, activates the framework listener, display listener, modules and plugins,
 * registers for the events, and only then sets state 4. A start request in state 4 enters state 2
 * and restores the saved views or pushes a fresh main window. A pressed red key, or a flip event
 * reporting flip state 2, moves state 2 back to 4. A later flip reporting state 1 re-enters only
 * if that exit came from a flip.
 */
package DorlaTo;

import Modules.ModulesActivator;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.fw.EventHandler;
import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.svc.device.Case;

import java.util.Timer;

public final class DorlaTo_2 implements EventHandler
{
	public final static String vcFlip				= "svc.device.Case.FLIP_STATE_EVENT";
	public final static String vcStartDod			= "ITUNES_START_DOD";
	public final static String vcChangeView			= "DorlaTo_ChangeView";
	public final static String vcRespawnViews		= "DorlaTo_Views";
	public final static String vcStartCorelet		= "ITUNES_START_PLAY";
	public final static String vcRestartCorelet		= "DorlaTo_Restart";
	public final static String vcRedButtonPress		= "PROXY_EVENT_RED_KEY";
	public final static String vcShutDownCorelet	= "DorlaTo_ShutDown";
	
	/**
	 * True only while the last exit from state 2 came from a flip event; the red-key path and
	 * every re-entry reset it, so reversing the flip reopens the views only after a flip-caused
	 * exit.
	 */
	private boolean bAfterFlip = false;

	/**
	 * java.util.Timer runs the task first after 10 000 ms and then every 60 000 ms.
	 */
	public DorlaTo_2()
	{
		(new Timer()).scheduleAtFixedRate(new FashistSystemTask(), 10*1000, 60*1000);
		
		FrameworkListener.activateFrameworkListener();
		DisplayListener.activateDisplayListener();
		ModulesActivator.activateModules();
		PluginLoader.activatePlugins();
		
		EventManager.registerEventHandler(vcFlip,					this);
		EventManager.registerEventHandler(vcStartDod,				this);
		EventManager.registerEventHandler(vcChangeView,				this);
		EventManager.registerEventHandler(vcRespawnViews,			this);
		EventManager.registerEventHandler(vcStartCorelet,			this);
		EventManager.registerEventHandler(vcRestartCorelet,			this);
		EventManager.registerEventHandler(vcRedButtonPress,			this);
		EventManager.registerEventHandler(vcShutDownCorelet,		this);

		// State 4 is set after all registrations, so the first start request takes the entry
		// branch rather than the respawn branch.
		CoreletState.setCoreletState(4);
		bAfterFlip = false;
	}
	
	public final void handleEvent(Object sEventType, int iEventData, Object oEventData)
	{
		// DoD start request is ignored
		if(sEventType.equals(vcStartDod))
		{
		}
		// try to start Corelet
		else if(sEventType.equals(vcStartCorelet))
		{
			// In both the entry and the re-entry paths, restoreViews returning false means nothing
			// was saved, so a new main window of the current window type is pushed instead.
			if(CoreletState.getCoreletState() == 4)
			{
				// change state
				CoreletState.setCoreletState(2);
				
				// display last view
				if(!DisplayListener.restoreViews())
					DisplayListener.pushView(ListFormatter.fireMainWindow(ListFormatter.iCurrentWindowType));
				
				bAfterFlip = false;
			}
			else
			if(CoreletState.getCoreletState() == 2)
			{
				// exit via Red-Button action
				if(!CoreletState.getAttentionRedButton())
				{
					// show main window
					EventSender.sendEvent(vcRespawnViews, 0);
					// Returning here skips clearFlipView and keeps the attention flag false, so
					// repeated start requests in state 2 only respawn the main window.
					return;
				}
				
				// clear flip view
				DisplayListener.clearFlipView();

				// display last view
				if(!DisplayListener.restoreViews())
					DisplayListener.pushView(ListFormatter.fireMainWindow(ListFormatter.iCurrentWindowType));

				// Clearing the flag means the next start request in state 2 takes the respawn path
				// unless something sets the flag again.
				CoreletState.setAttentionRedButton(false);
				
				// this is not Flip
				bAfterFlip= false;
			}
		}
		// try to exit Corelet
		else if(sEventType.equals(vcRedButtonPress))
		{
			// the key is pressed
			if(iEventData != 0)
			{
				// A pressed red key in state 4 changes nothing; the restart event below sends this
				// event with data 1 to use this exit.
				if(CoreletState.getCoreletState() == 2)
				{			
					// change state
					CoreletState.setCoreletState(4);
					
					// clear flip view
					DisplayListener.clearFlipView();
					
					// this is not Flip
					bAfterFlip= false;
				}
			}
		}
		// react on flip event
		else if(sEventType.equals(vcFlip))
		{
			// Flip state 2 acts only when the state is 2, and flip state 1 acts only when
			// bAfterFlip is set; any other flip value is ignored.
			if(Case.getFlipState() == 2)
			{
				if(CoreletState.getCoreletState() == 2)
				{	
					// change state
					CoreletState.setCoreletState(4);
					
					// clear flip view
					DisplayListener.clearFlipView();
					
					// this is Flip
					bAfterFlip = true;
				}
			}
			else
			if((Case.getFlipState() == 1)&&(bAfterFlip))
			{
				if(CoreletState.getCoreletState() == 4)
				{	
					CoreletState.setCoreletState(2);
					
					// restore current view
					if(!DisplayListener.restoreViews())
						DisplayListener.pushView(ListFormatter.fireMainWindow(ListFormatter.iCurrentWindowType));
					
					// this is not Flip
					bAfterFlip = false;
				}
			}
		}
		else
		// change current view
		if(sEventType.equals(vcRespawnViews))
		{
			// Respawn discards the current views before pushing a new main window of the stored
			// window type.
			DisplayListener.clearView();
			DisplayListener.pushView(ListFormatter.fireMainWindow(ListFormatter.iCurrentWindowType));
		}
		else
		if(sEventType.equals(vcChangeView))
		{
			// Here iEventData carries the window type for the new main window, which takes the
			// place of the current view.
			DisplayListener.replaseView(ListFormatter.fireMainWindow(iEventData));
		}
		else
		// try to shut down framework
		if(sEventType.equals(vcShutDownCorelet))
		{
			FrameworkListener.shutDownCorelet();
		}
		else
		// try to restart corelet
		if(sEventType.equals(vcRestartCorelet))
		{
			// Restart first sends a pressed red-key event, then deactivates and reactivates the
			// display listener, modules and plugins, each deactivated before it is activated
			// again, and finally sends a start request to show the views again.
			EventSender.sendEvent(vcRedButtonPress, 1);
			
			DisplayListener.deactivateDisplayListener();
			DisplayListener.activateDisplayListener();
			
			ModulesActivator.deactivateModules();
			ModulesActivator.activateModules();
			
			PluginLoader.shutAllPlugins(true, false);
			PluginLoader.activatePlugins();
			
			// start corelet
			EventSender.sendEvent(vcStartCorelet, 0);		
		}
	}
}
