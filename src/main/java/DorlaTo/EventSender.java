package DorlaTo;

import com.motorola.synerj.fw.EventManager;

/**
 * Posts corelet events through the framework; they reach every handler registered for the type.
 */
public final class EventSender
{
	public static void sendEvent(String sEventType, int iEventData)
	{
		EventManager.postEvent(sEventType, iEventData, null);
	}
}
