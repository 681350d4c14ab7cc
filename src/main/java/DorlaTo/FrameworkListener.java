package DorlaTo;

import DorlaTo.Plugin.PluginLoader;

import Modules.ModulesActivator;

import phone.Phone;

/**
 * The corelet's link to the framework that runs it: started first by DorlaTo_2, and the way out
 * of the corelet on "Exit Virtual Corelet".
 */
public final class FrameworkListener
{
	/** nothing to register with the host: shutDownCorelet leaves through Phone.exitCorelet */
	public static void activateFrameworkListener()
	{
	}

	/**
	 * Destroys every plugin, switches off the modules and the display listener, then asks the
	 * host to end the corelet.
	 */
	public static synchronized void shutDownCorelet()
	{
		PluginLoader.shutAllPlugins(true, false);
		ModulesActivator.deactivateModules();
		DisplayListener.deactivateDisplayListener();
		CoreletState.setCoreletState(4);
		Phone.exitCorelet();
	}
}
