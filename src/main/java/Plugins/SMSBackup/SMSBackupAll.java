package Plugins.SMSBackup;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UINullBase;

import com.motorola.smsaccess.SMSFolder;
import com.motorola.smsaccess.SMSMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class SMSBackupAll extends UINullBase {
	private String[] sarrLang = StringConverter.bytesToStrings(new ColeletFileSystem("/Plugins/SMSBackup/SMSBackup.txt").readFromJAR());

	public void createBackup() {
		// Backups go under sarrLang[3]; if that folder cannot be created, the method reports the
		// error without reading any messages.
		if(!new ColeletFileSystem(sarrLang[3]).exists()) {
			new ColeletFileSystem(sarrLang[3]).mkdir();
			if(!new ColeletFileSystem(sarrLang[3]).exists()) {
				Message.showMessage(sarrLang[0], sarrLang[10], Message.iTimeOutStandart, 2);
				return;
			}
		}
		// A message that cannot be read or saved is left out; the others are still saved and the
		// end message then reports the error instead of sarrLang[2].
		boolean bSaved = true;
		try {
			SMSFolder[] sFolders = SMSFolder.getFolders();
			String sCurrentFolder;
			for(int i = 0; i < sFolders.length; i++) {
				sCurrentFolder = sarrLang[3] + sFolders[i].getName() + '/';
				if (!new ColeletFileSystem(sCurrentFolder).exists()) {
					new ColeletFileSystem(sCurrentFolder).mkdir();
				}
				int[] iMessages = sFolders[i].getList();
				SMSMessage mySMSMessage;
				for(int j = 0; j < iMessages.length; j++) {
					try {
						mySMSMessage = new SMSMessage(sFolders[i].getMessage(iMessages[j]));
						// Only messages whose type is 1 are saved; all others are skipped.
						if(mySMSMessage.getType() == 1) {
							String sDateTime = mySMSMessage.getTimestamp().toString();
							// The fixed offsets expect a timestamp string like "Mon Jan 05
							// 14:07:09 GMT 2009", which gives the time "14-07-09" and the date
							// folder "2009-Jan-05".
							String sTime = sDateTime.substring(11, 13) + '-' + sDateTime.substring(14, 16) + '-' + sDateTime.substring(17, 19);
							String sDate = sCurrentFolder + sDateTime.substring(sDateTime.length() - 4) + '-' + sDateTime.substring(4, 7) + '-' + sDateTime.substring(8, 10) + '/';
							if(!new ColeletFileSystem(sDate).exists()) {
								new ColeletFileSystem(sDate).mkdir();
							}
							String sFile = sDate + sTime + sarrLang[4];
							// An existing file is never overwritten. Reruns skip messages already
							// saved, and a second message in the same second and folder is not
							// saved.
							if(!new ColeletFileSystem(sFile).exists()) {
								new ColeletFileSystem(sFile).write(sFolders[i].getMessage(iMessages[j]));
								bSaved &= new ColeletFileSystem(sFile).exists();
							}
						}
						mySMSMessage = null;
					} catch(IOException e) {bSaved = false;}
					sCurrentFolder = sarrLang[3] + sFolders[i].getName() + '/';
				}
				iMessages = null;
			}
			sFolders = null;
		} catch(IOException e) {bSaved = false;}
		Message.showMessage(sarrLang[0], bSaved ? sarrLang[2] : sarrLang[10], Message.iTimeOutStandart, bSaved ? 1 : 2);
	}

	public void destroySelf() {
		sarrLang = null;
	}

	public boolean checkSelf() {
		return true;
	}
	
	public void launch() {
		Message.showMessage(sarrLang[0], sarrLang[1], Message.iTimeOutForever, 3);
		// The timer runs this one task and is then cancelled, which ends its thread. A plugin
		// destroyed within the 500 ms has no texts left and makes no backup.
		final Timer tBackup = new Timer();
		tBackup.schedule(new TimerTask() {public void run() {if(sarrLang != null) createBackup(); tBackup.cancel();}}, 500);
	}
}
