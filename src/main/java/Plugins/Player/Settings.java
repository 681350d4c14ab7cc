package Plugins.Player;

import Modules.ColeletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

/**
 * AudioPlayer's options. Switches: 1 hide instead of exit, 2 shuffle, 3 repeat the playlist,
 * 4 load every playlist at start. Value 5 is the disk of the songs (0 phone, 1 memory card).
 * They are kept for the next start in a settings file, one digit each for 1..5.
 */
public final class Settings implements OptionsListListener
{
    private static final String sSettingsFolder = "/c/Corelet/";
    private static final String sSettingsPath = sSettingsFolder + "AudioPlayer.mvst";
    
    private AudioPlayer apParent;
    
    // switches 1..4 at index 0..3; the checkbox list writes into it
    private boolean[] bSwitches = new boolean[4];
    private int iDisk = 0;
    
    public Settings(AudioPlayer apParent)
    {
        this.apParent = apParent;
        
        byte[] baData = new ColeletFileSystem(sSettingsPath).read();
        for(int i = 0; baData != null && i < baData.length && i < bSwitches.length; i++)
            bSwitches[i] = (baData[i] == '1');
        if(baData != null && baData.length > bSwitches.length)
            iDisk = baData[bSwitches.length] - '0';
    }
    
    public boolean getSettingOn(int iIdx)
    {
        return bSwitches[iIdx - 1];
    }
    
    public int getSettingValue(int iIdx)
    {
        // 5, the disk, is the one setting with a value
        return iDisk;
    }
    
    public void show()
    {
        OptionsList.getOptionsList(this, "Скрывать вместо выхода|Перемешивать|Повторять плейлист|Загружать плейлисты сразу", bSwitches, "Опции плеера").show();
    }
    
    public void showDisk()
    {
        OptionsList.getOptionsList(this, "Память телефона|Карта памяти", iDisk, "Сменить диск").show();
    }
    
    public void optionSelected(OptionsList olList, int iIdx)
    {
        // the disk list is the radio one
        if(olList.isRadio())
        {
            if(olList.getMyOptionSelected() == iDisk)
                return;
            iDisk = olList.getMyOptionSelected();
            writeSettins();
            apParent.refreshDisk();
        }
        else
        {
            writeSettins();
            // the start menu shows the label of switch 1
            apParent.refreshView();
        }
    }
    
    public void writeSettins()
    {
        byte[] baData = new byte[bSwitches.length + 1];
        for(int i = 0; i < bSwitches.length; i++)
            baData[i] = (byte)(bSwitches[i] ? '1' : '0');
        baData[bSwitches.length] = (byte)('0' + iDisk);
        
        new ColeletFileSystem(sSettingsFolder).mkdir();
        new ColeletFileSystem(sSettingsPath).write(baData);
    }
}
