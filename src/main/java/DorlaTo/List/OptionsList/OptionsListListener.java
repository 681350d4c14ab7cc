package DorlaTo.List.OptionsList;

/**
 * Told when an options list is closed: the chosen row in radio mode, -1 in checkbox mode.
 */
public interface OptionsListListener
{
	public abstract void optionSelected(OptionsList olList, int iIndex);
}
