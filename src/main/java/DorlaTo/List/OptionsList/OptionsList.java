/*
 * Shows a titled options dialog in radio (single choice) or checkbox mode, built by the two static
 * getOptionsList factories, which create one IconStringListItem per option string. Radio mode
 * paints the selector icon only on the chosen item; checkbox mode keeps every icon painted and
 * swaps it between two images. The Select softkey changes the focused item's state and moves focus
 * on, and Back pops the dialog through DisplayListener and reports to the OptionsListListener. The
 * three icons are static, loaded when the class initialises and loaded again on a skin change.
 */
package DorlaTo.List.OptionsList;

import Modules.StringConverter;

import DorlaTo.DisplayListener;
import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;

import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.settings.SettingsListener;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

import javax.microedition.lcdui.Image;

public final class OptionsList extends ListDialogBase implements UIKeyboardListener, UICommandListener, SettingsListener
{
	// command IDs
	private final int iCommand_Back		= 0;
	/**
	 * Both command IDs are constant fields, so they can serve as switch case labels in onCommand.
	 */
	private final int iCommand_Select	= -1;

	// type stuff
	private final int iOptionsType_Radio  = 1;
	/**
	 * Set once by a constructor; every mode-specific method checks it and does nothing or returns
	 * -1, false or null for the other mode.
	 */
	private final int iOptionsType_ChBox  = 2;
	
	private OptionsListListener ollMyListener = null;
	
	/**
	 * Radio mode index of the item whose selector icon is painted.
	 */
	private int iSelectedOption = 0;
	private int iMyType = 0;
	/**
	 * Checkbox states, indexed like the list items.
	 */
	private boolean[] bSelectedOptions = null;
	private boolean bOptionsChanged = false;

	private static Image imgSelector = null;
	private static Image imgChBox_X = null;
	private static Image imgChBox_O = null;

    static
    {
    	initImages();
    }
    
    public void onKeyDown(int iKey)
    {
    }
    
    public void onKeyReleased(int iKey)
    {
    }
    
    public void onKeyRepeated(int iKey)
    {
    }
    
    public void onKeyLongPress(int iKey)
    {
    }
    
    public void onKeyShortPress(int iKey)
    {
    }

    public void onCommand(int iCommand)
    {
    	switch(iCommand)
    	{
    		case iCommand_Back:
    			// The dialog hides before the listener runs. Radio mode reports the selected option;
    			// checkbox mode always reports -1.
    			hide();
    			
	    		// The option index is reported only after the dialog has been popped.
	    		if(this.isMyType(iOptionsType_Radio))
	    			ollMyListener.optionSelected(this, iSelectedOption);
    			else
    			if(this.isMyType(iOptionsType_ChBox))
	    			ollMyListener.optionSelected(this, -1);
    		break;

    		// Select moves the radio choice to the focused item, or toggles the focused checkbox,
    		// then moves focus to the next item. An empty list has no focused item and nothing to do.
    		case iCommand_Select:
    			if(getCurrentItemIdx() < 0) break;
    			if(this.isMyType(iOptionsType_Radio))
    			{
    				setMyOptionSelected(getCurrentItemIdx());
    			}
    			else
    			if(this.isMyType(iOptionsType_ChBox))
    			{
    				setMyOptionsSelected(getCurrentItemIdx(), !getIsSelected(getCurrentItemIdx()));
    			}
    			
    			// Focus moves on after each Select, and the scrollbar is recalculated before the
    			// repaint.
    			getList().selectNext();
    			
    			recalcScrollbar();
    			repaint();
    		break;
    	}
    }
    
    private OptionsList(OptionsListListener ollMyListener, ListElements leListElements, int iSelectedOption, String sTitle)
    {
    	super(Adjuster.getDecorator(2));
    	
        setList(new List(ListAdjustments.getAdjustments(0), leListElements, 1));
        // The type must be set first, otherwise setMyOptionSelected below would skip its work.
        this.setMyType(iOptionsType_Radio);
        // iSelectedOption is still 0 here, so this hides item 0's icon and then shows the chosen
        // one; a chosen index outside the list makes at return null.
        this.setMyOptionSelected(iSelectedOption);
        
        this.ollMyListener = ollMyListener;
        // Focus starts on the selected option.
        this.setCurrentItem(iSelectedOption);
        
        this.setKeyboardListener(this);
        this.setCommandListener(this);
        
        this.setCommands(sTitle);
    }

    private OptionsList(OptionsListListener ollMyListener, ListElements leListElements, boolean[] bChBoxStates, String sTitle)
    {
    	super(Adjuster.getDecorator(2));
    	
        setList(new List(ListAdjustments.getAdjustments(0), leListElements, 1));
        this.setMyType(iOptionsType_ChBox);

        // The caller's array itself is kept, so getMyOptionsSelected returns it and Select toggles
        // it in place.
        this.bSelectedOptions = bChBoxStates;
        this.ollMyListener = ollMyListener;
        
        this.setKeyboardListener(this);
        this.setCommandListener(this);
        
        this.setCommands(sTitle);
    }

    private void setCommands(String sTitle)
    {
        setTitle(sTitle, 2);
        setSoftkeyCommand("Back",   iCommand_Back,   0);
        setSoftkeyCommand("Select", iCommand_Select, 1);
        this.setKeepMenuSofkeyIcon(false);
    }
    
    /**
     * Hides the icon on the old selection before showing it on the new one, so exactly one item
     * shows the selector.
     */
    public void setMyOptionSelected(int iOption)
    {
    	if(isMyType(iOptionsType_Radio))
		{
			((IconStringListItem)((ListElements)getList().getItemsData())
    				.at(iSelectedOption)).setPaintImage(false);

			iSelectedOption = iOption;
			
    		((IconStringListItem)((ListElements)getList().getItemsData())
    				.at(iSelectedOption)).setPaintImage(true);
		}
    	
    	repaint();
    }
    
    public int getMyOptionSelected()
    {
    	if(isMyType(iOptionsType_Radio))
    		return iSelectedOption;
    	
    	return -1;
    }
    
    /**
     * Changes the icon image, which shifts that row's text by the width difference, and records
     * the state.
     */
    public void setMyOptionsSelected(int iOptionIndex, boolean bSelected)
    {
    	if(isMyType(iOptionsType_ChBox))
		{
    		((IconStringListItem)((ListElements)getList().getItemsData())
    				.at(iOptionIndex)).setPaintImage((((bSelected)?(imgChBox_X):(imgChBox_O))));
			
			bSelectedOptions[iOptionIndex] = bSelected;
		}
    	
    	repaint();
    }
    
    public boolean[] getMyOptionsSelected()
    {
    	if(isMyType(iOptionsType_ChBox))
    		return bSelectedOptions;

    	if(isMyType(iOptionsType_Radio))
    	{
    		// Radio mode builds a fresh array: with three items and option 1 selected, the result
    		// is {false, true, false}.
    		boolean[] bOpts = new boolean[((ListElements)getList().getItemsData()).size()];
    		bOpts[iSelectedOption] = true;
    		
    		return bOpts;
    	}

    	return null;
    }
    
    /**
     * Indexes outside the list make the checkbox lookup throw, and in radio mode they simply
     * return false.
     */
    public boolean getIsSelected(int iIdx)
    {
    	if(isMyType(iOptionsType_Radio))
    		return (iSelectedOption == iIdx);
    	else
		if(isMyType(iOptionsType_ChBox))
	   		 return bSelectedOptions[iIdx];
    	
    	return false;
    }
    
    public String getMyOptionName(int iIndex)
    {
    	return((IconStringListItem)((ListElements)getList().getItemsData()).at(iIndex)).getText();
    }
    
    /**
     * Each selected name is added with a trailing comma, and the last comma is then cut: with A
     * and C selected, "A,C," becomes "A,C"; with nothing selected the result is "".
     */
    public String getMySelectedOptionsNames()
    {
    	ListElements listElements = (ListElements)getList().getItemsData();
    	String sRet = "";
    	
    	for(int i = 0; i < listElements.size(); i++)
    		sRet = sRet + ((getIsSelected(i))?(((IconStringListItem)listElements.at(i)).getText() + ","):"");
    	
    	if(sRet.lastIndexOf(',') >= 0)
    		return sRet.substring(0, sRet.lastIndexOf(','));
    	
    	return sRet;
    }
    
    private boolean isMyType(int iType)
    {
    	return (iType == this.getMyType());
    }
    
    private void setMyType(int iOptionsType)
    {
    	iMyType = iOptionsType;
    }

    public int getMyType()
    {
    	return this.iMyType;
    }

    public boolean isRadio()
    {
    	return isMyType(iOptionsType_Radio);
    }
    
    public void show()
    {
    	DisplayListener.pushView(this);
    }
    
    public void hide()
    {
    	DisplayListener.popView(this);
    }

    /**
     * Only the static icon fields are reloaded; the other settings callbacks do nothing.
     */
    public void skinChanged()
    {
    	initImages();
    }
    
    public void themeChanged(String sTheme)
    {
    }
    
    public void wallpaperChanged(String sParam)
    {
    }
    
    public void wallpaperLayoutChanged(int iLayout)
    {
    }
    
    public void colorStyleChanged()
    {
    }

    /**
     * Each item gets its own adjustments sized for the selector icon, so every row keeps the
     * icon's text offset; only index iSelected starts with its icon painted.
     */
    public static OptionsList getOptionsList(OptionsListListener ollListener, String sLongStringSeparatedByBar, int iSelected, String sTitle)
    {
    	
    	String[] sOptions = StringConverter.getStrings(sLongStringSeparatedByBar);
    	ListElements leListElements = new ListElements();
    	
    	for(int i = 0; i < sOptions.length; i++)
    		leListElements.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(imgSelector), sOptions[i], ((i == iSelected))));
    	
    	return new OptionsList(ollListener, leListElements, iSelected, sTitle);
    }

    /**
     * bChBoxStates needs at least one entry per option string; each item starts with the image
     * matching its state.
     */
    public static OptionsList getOptionsList(OptionsListListener ollListener, String sLongStringSeparatedByBar, boolean[] bChBoxStates, String sTitle)
    {
    	
    	String[] sOptions = StringConverter.getStrings(sLongStringSeparatedByBar);
    	ListElements leListElements = new ListElements();
    	
    	for(int i = 0; i < sOptions.length; i++)
    		leListElements.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(((bChBoxStates[i])?(imgChBox_X):(imgChBox_O))), sOptions[i], true));
    	
    	return new OptionsList(ollListener, leListElements, bChBoxStates, sTitle);
    }
    
    /**
     * Loads the three icons by fixed resource indexes from the framework's resource manager.
     */
    private static void initImages()
    {
		ResourceManager rmRmgr = ResourceManager.getResourceManager("com.motorola.synerj.framework");

		imgSelector	= rmRmgr.getImage(7);
		imgChBox_X	= rmRmgr.getImage(10);
		imgChBox_O	= rmRmgr.getImage(11);
    }
}
