/*
 * Lets the user browse the backup tree under sarrLang[3] as list windows and put a chosen saved
 * message back into an SMS folder. getWindow builds one window per folder path, caches it in two
 * parallel vectors, and sets the shared sCurrentFolder that every window's commands use to build
 * paths. Choosing an entry ending in "/" opens that subfolder's window, and choosing a file with
 * the sarrLang[4] suffix reads its bytes and appends them to an SMS folder. Back trims
 * sCurrentFolder to the parent path, and Exit hands the plugin to the loader to stop.
 */
package Plugins.SMSBackup;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIInterface;
import UIBase.UIListBase;

import DorlaTo.Plugin.PluginLoader;

import com.motorola.smsaccess.SMSFolder;
import com.motorola.smsaccess.SMSMessage;
import com.motorola.synerj.ui.PrimaryDisplay;

import java.util.Vector;

public final class SMSRestore implements UIInterface {
	/**
	 * The select branch of PluginWindow.onCommand matches -1, so the list base must report a
	 * chosen entry with that id; 0 and 1 are the ids given to the left soft key.
	 */
	private final int sr_Exit = 0;
	private final int sr_Back = 1;
	private final int sr_Select = -1;

	public void launch() {}

	private boolean bIAmBackground;
	private boolean bIAmStarted;

	private Vector vWindows = new Vector();
	private Vector vWindowNames = new Vector();
	private String[] sarrLang = StringConverter.bytesToStrings(new ColeletFileSystem("/Plugins/SMSBackup/SMSBackup.txt").readFromJAR());

	/**
	 * prepareWindow passes the same SMSRestore as both owner and srParent, so both fields refer to
	 * one object.
	 */
	private static class PluginWindow extends UIListBase {
		private final SMSRestore owner;
		private SMSRestore srParent;

		private PluginWindow(SMSRestore smsbParent, String sTitle, String sLeftSoftKey, int iLeftSoftKeyType, SMSRestore ssrParent) {
			owner = smsbParent;
			setTitle(sTitle);
			setLeftSoftKeyString(sLeftSoftKey, iLeftSoftKeyType);
			setRightSoftKeyString(owner.sarrLang[7], -1);
			setKeepMenuSofkeyIcon(false);
			this.srParent = ssrParent;
		}

		public void onCommand(int iCommandID) {
			if(iCommandID == owner.sr_Exit) {
				stopWithoutCatch();
				srParent.stop();
			} else if(iCommandID == owner.sr_Back) {
				stopWithoutCatch();
				// Two trims are needed because the path ends in "/": "root/Inbox/" becomes
				// "root/Inbox" and then "root" plus "/", giving "root/".
				owner.sCurrentFolder = owner.sCurrentFolder.substring(0, owner.sCurrentFolder.lastIndexOf('/'));
				owner.sCurrentFolder = owner.sCurrentFolder.substring(0, owner.sCurrentFolder.lastIndexOf('/')) + "/";
			} else if(iCommandID == owner.sr_Select) {
				if(getString().endsWith("/")) {
					// getWindow sets sCurrentFolder to the child path before the window starts, so
					// that window's later commands resolve names against it.
					srParent.getWindow(owner.sCurrentFolder + getString()).start();
				} else if(getString().toLowerCase().endsWith(owner.sarrLang[4])) {
					try {
						byte[] mySMSSourceMessage = new ColeletFileSystem(owner.sCurrentFolder + getString()).read();
						// The target folder comes from SMSMessage.getFolder on the saved bytes,
						// not from the backup folder the file was listed in.
						new SMSFolder(new SMSMessage(mySMSSourceMessage).getFolder()).append(mySMSSourceMessage);
						mySMSSourceMessage = null;
						// Any exception, from reading the file, parsing the message or appending
						// it, shows sarrLang[9] instead.
						Message.showMessage("", owner.sarrLang[8], Message.iTimeOutStandart, 1);
					} catch(Exception e) {Message.showMessage("", owner.sarrLang[9], Message.iTimeOutStandart, 2);}
				}
			} else {
				super.onCommand(iCommandID);
			}
		}

		public void destroyExtend() {}
	}

	private PluginWindow prepareWindow(String sFolder) {
		// A subfolder's title is its last path segment: "root/Inbox/" gives prevFoldesCut
		// "root/Inbox" and the title "Inbox". Only the root gets the Exit key; every other folder
		// gets Back.
		String prevFoldesCut = sFolder.substring(0, sFolder.lastIndexOf('/'));
		PluginWindow plWindow = new PluginWindow(this, 
		                                        sFolder.equals(sarrLang[3]) ? "SMSRestore" : prevFoldesCut.substring(prevFoldesCut.lastIndexOf('/') + 1),
   		                                        sFolder.equals(sarrLang[3]) ? sarrLang[6] : sarrLang[5],
   		                                        sFolder.equals(sarrLang[3]) ? sr_Exit : sr_Back,
       		                                    this);
		String[] sFiles = new ColeletFileSystem(sFolder).list();

		for(int i = 0; i < sFiles.length; i++) {
			// Only subfolders and files whose lower-cased name ends in sarrLang[4] are listed.
			// Each entry is cut to its last segment, and folders keep a trailing "/" so onCommand
			// can tell them from files.
			if (sFiles[i].endsWith("/") || sFiles[i].toLowerCase().endsWith(sarrLang[4])) {
				String prevFileCut = "";
				if(sFiles[i].endsWith("/")) {
					prevFileCut = sFiles[i].substring(0, sFiles[i].lastIndexOf('/'));
					prevFileCut = prevFileCut.substring(prevFileCut.lastIndexOf('/') + 1) + "/";
				} else {
					prevFileCut = sFiles[i].substring(sFiles[i].lastIndexOf('/') + 1);
				}
				plWindow.append(prevFileCut);
			}
		}
		return plWindow;
	}

	private PluginWindow getWindow(String sFolder) {
		sCurrentFolder = sFolder;
		// A cached window keeps the entries it was built with, so files written after the first
		// visit do not appear in it.
		if(windowExists(sFolder)) {
			return (PluginWindow)vWindows.elementAt(vWindowNames.indexOf(sFolder));
		}
		PluginWindow smsbWindow = prepareWindow(sFolder);
		vWindows.addElement(smsbWindow);
		vWindowNames.addElement(sFolder);
		return smsbWindow;
	}

	/**
	 * This initializer runs after sarrLang's, which is declared earlier in the class, so
	 * sarrLang[3] is already loaded.
	 */
	private String sCurrentFolder = sarrLang[3];

	public void gainFocus(PrimaryDisplay plDisplay) {}
	public void loseFocus(PrimaryDisplay plDisplay) {}
	public void destroyed(PrimaryDisplay plDisplay) {}

	public void setMyBackgroundMode(boolean bBackground) {bIAmBackground = bBackground;}

	public boolean getIsStopped() {return !bIAmStarted;}
	public boolean getIsBackgrounded() {return bIAmBackground;}

	public void stopWithoutCatch() {if(bIAmStarted) bIAmStarted = false;}

	public void destroyPlugin() {
		vWindows.removeAllElements();
		vWindows = null;
		vWindowNames.removeAllElements();
		vWindowNames = null;
	}

	/**
	 * The search runs by string equality; getWindow then reads the window at the same index in
	 * vWindows, which holds only because getWindow always appends to both vectors together.
	 */
	private boolean windowExists(String sFolder) {
		boolean bReturn = false;
		for(int i = 0; i < vWindowNames.size(); i++) {
			if(((String)vWindowNames.elementAt(i)).equals(sFolder)) {
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}

	/**
	 * The window opened is the one for sCurrentFolder, which after earlier navigation may be a
	 * subfolder rather than the root.
	 */
	public void start() {
		if(!bIAmStarted) {
			getWindow(sCurrentFolder).start();
			bIAmStarted = true;
		}
	}

	public void stop() {if(bIAmStarted) PluginLoader.catchStopPlugin(this);}
}
