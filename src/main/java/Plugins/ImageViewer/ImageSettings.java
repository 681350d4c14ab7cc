package Plugins.ImageViewer;

import Modules.ColeletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

/**
 * ImageViewer's switches: 0 open the memory card at start, 1 show system files, 2 show hidden
 * files. They are kept for the next start in a settings file, one character '0' or '1' each.
 */
public final class ImageSettings implements OptionsListListener {
	private static final String sSettingsFolder = "/c/Corelet/";
	private static final String sSettingsPath = sSettingsFolder + "ImageViewer.mvst";
	
	private boolean[] bSettings = new boolean[3];
	
	public ImageSettings() {
		byte[] baData = new ColeletFileSystem(sSettingsPath).read();
		for (int i = 0; baData != null && i < baData.length && i < bSettings.length; i++)
			bSettings[i] = (baData[i] == '1');
	}
	
	public boolean getSettingOn(int iIdx) {
		return bSettings[iIdx];
	}
	
	public void setSetting(int iIdx, boolean bValue) {
		bSettings[iIdx] = bValue;
	}
	
	/**
	 * The checkbox list writes its toggles straight into bSettings.
	 */
	public void show() {
		OptionsList.getOptionsList(this, "Открывать карту памяти|Системные файлы|Скрытые файлы", bSettings, "Настройки").show();
	}
	
	public void optionSelected(OptionsList olList, int iIdx) {
		writeSettins();
	}
	
	public void writeSettins() {
		byte[] baData = new byte[bSettings.length];
		for (int i = 0; i < bSettings.length; i++)
			baData[i] = (byte)(bSettings[i] ? '1' : '0');
		
		new ColeletFileSystem(sSettingsFolder).mkdir();
		new ColeletFileSystem(sSettingsPath).write(baData);
	}
}
