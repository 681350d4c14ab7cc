package Modules;

import Modules.Message.Message;
import Modules.TelephoneBook.TelephoneBook;
import Modules.TextEditor.TextEditor;

/**
 * Switches the shared modules on and off for the whole corelet.
 */
public final class ModulesActivator
{
	public static void activateModules()
	{
		TelephoneBook.activateTelephoneBook();
		TextEditor.activateTextEditor();
	}

	public static void deactivateModules()
	{
		Message.hideMessage();
		TelephoneBook.hideTelephoneBook();
		TelephoneBook.deactivateTelephoneBook();
		TextEditor.deactivateTextEditor();
	}
}
