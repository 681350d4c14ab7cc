/*
 * Sends a text message through a network service, using a form with rows for login, password,
 * phone number, signature, two message parts, a read-only length row, a state row and an options
 * row for transliteration and splitting. The first four fields are loaded from a settings file
 * when the form is built and written back when it is destroyed. Send starts a Sender thread, which
 * copies the fields into a recipient record and a request object and then starts that object.
 * Number keys switch background mode or clear the message, and the phone book can fill the current
 * row.
 */
package Plugins.SMSSender;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;
import Modules.TelephoneBook.TelephoneBook;
import Modules.TelephoneBook.TelephoneBookListener;

import UIBase.UIListBase;

import DorlaTo.List.OptionsList.OptionsList;

import com.motorola.synerj.svc.net.SessionManager;

public final class SMSSender extends UIListBase implements TelephoneBookListener {
	/**
	 * The iEditable* values are row indices in the order the constructor appends rows, so they
	 * must stay in step with that order. getLPN also uses the first four as line indices into the
	 * settings file.
	 */
	private int tpCommand_Exit = 100;
	private int tpCommand_Send = 101;
	private int tpCommand_Cancel = 102;
	private int iEditableLogin = 0;
	private int iEditablePassword = 1;
	private int iEditableTelephone = 2;
	private int iEditableSignature = 3;
	private int iEditableMessage1= 4;
	private int iEditableMessage2 = 5;
	private int iEditableLength = 6;
	private int iEditableState = 7;
	private int iOptions = 8;
	private boolean bMessegeSending = false;
	private boolean bTranslit = false;
	private boolean bBreak = false;
	private String sSenderLPN = "/a/mobile/settings/SMSSender.lpn";
	/**
	 * saveLPN writes this in place of an empty field, and getLPN turns it back into an empty field
	 * when loading.
	 */
	private String sNothingInEntry = "Empty";

	public void launch() {}

//UIListBase'ik

	public SMSSender() {
		super();
		setTitle("SMS@Sender");
		setLeftSoftKeyString("Выход", tpCommand_Exit);
		setRightSoftKeyString("Отправить", tpCommand_Send);
		setKeepMenuSofkeyIcon(true);
		appendEditable("Логин", "", true);
		appendEditable("Пароль", "", true);
		appendEditable("Номер телефона", "", true);
		appendEditable("Подпись", "", true);
		appendEditable("Сообщение", "", true);
		appendEditable("Сообщение", "", true);
		appendEditable("Длина", "", false);
		appendEditable("Состояние", "Новое сообщение", false);
		// Option 0 is transliteration and option 1 is splitting; Sender reads them by these
		// positions through getIsOptionSelected.
		appendOptionsList("Опции отправки", OptionsList.getOptionsList(this, "Транслит|Разбивать", new boolean[]{bTranslit, bBreak}, "Опции отправки"));
		getLPN();
	}

	private void changeMode() {
		if(getIsBackgrounded()) {
			setMyBackgroundMode(false);
			Message.showMessage("Состояние", "Стандартный режим", Message.iTimeOutStandart, 28);
		} else {
			setMyBackgroundMode(true);
			Message.showMessage("Состояние", "Фоновый режим", Message.iTimeOutStandart, 28);
		}
	}

	private void clear() {
		editEditable(iEditableMessage1, "");
		editEditable(iEditableMessage2, "");
		// The length is the plain concatenation and leaves out the two spaces Sender inserts:
		// signature "Bob" with parts "hi" and "" shows 5.
		editEditable(iEditableLength, "" + (getEditableString(iEditableSignature) + getEditableString(iEditableMessage1) + getEditableString(iEditableMessage2)).length());
	}

	private void getLPN() {
		if(!new ColeletFileSystem(sSenderLPN).exists()) {
			editEditable(iEditableLogin, "");
			editEditable(iEditablePassword, "");
			editEditable(iEditableTelephone, "");
			editEditable(iEditableSignature, "");
		} else {
			String[] strings = StringConverter.bytesToStrings(new ColeletFileSystem(sSenderLPN).read());
			// A file with fewer than four lines is treated like a missing one. Only when the
			// fields load does the cursor move to the first message row.
			if(strings != null && strings.length >= 4) {
				editEditable(iEditableLogin, strings[iEditableLogin]);
				editEditable(iEditablePassword, strings[iEditablePassword]);
				editEditable(iEditableTelephone, strings[iEditableTelephone]);
				editEditable(iEditableSignature, strings[iEditableSignature]);
				setCurrentItem(iEditableMessage1);
			} else {
				editEditable(iEditableLogin, "");
				editEditable(iEditablePassword, "");
				editEditable(iEditableTelephone, "");
				editEditable(iEditableSignature, "");
			}
			strings = null;
		}
		// Turns the placeholders written by saveLPN back into empty fields.
		for(int i = iEditableLogin; i<=iEditableSignature; i++) {
			if(getEditableString(i).equals(sNothingInEntry)) editEditable(i, "");
		}
		editEditable(iEditableLength, "" + (getEditableString(iEditableMessage1) + getEditableString(iEditableMessage2) + getEditableString(iEditableSignature)).length());
	}

	private void saveLPN() {
		// The visible fields themselves are changed to the placeholder before writing.
		for(int i = iEditableLogin; i<=iEditableSignature; i++) {
			if(getEditableString(i).length() == 0) {
				editEditable(i, sNothingInEntry);
			}
		}
		// The four fields pass through utf2Ascii and are joined by newlines with none at the end.
		// getBytes uses the platform's default encoding.
		new ColeletFileSystem(sSenderLPN).write(
			(
				StringConverter.utf2Ascii(getEditableString(iEditableLogin))+ '\n' +
				StringConverter.utf2Ascii(getEditableString(iEditablePassword)) + '\n' +
				StringConverter.utf2Ascii(getEditableString(iEditableTelephone)) + '\n' +
				StringConverter.utf2Ascii(getEditableString(iEditableSignature))
			).getBytes());
	}

	private Sender mySender;

	/**
	 * run only fills in the recipient and request and starts SMSSender_PS, then returns. It reads
	 * the form fields when the thread runs, not when Send is pressed.
	 */
	private static class Sender extends Thread {
		private final SMSSender owner;
		private SMSSender mySMSSender = null;
		private SMSSender_PS psSender = null;

		private Sender(SMSSender plOwner, SMSSender smsSender) {
			owner = plOwner;
			mySMSSender = smsSender;
		}

		public void run() {
			SMSSender_C rcpt = new SMSSender_C();
			rcpt.set("name", "VC SMS@Sender");
			rcpt.set("backaddr", "user@sender.example");
			rcpt.set("addr", owner.getEditableString(owner.iEditableTelephone));
			rcpt.set("oper", "AUTO");
			rcpt.set("translit", owner.getIsOptionSelected(owner.iOptions, 0));
			rcpt.set("break", owner.getIsOptionSelected(owner.iOptions, 1));
			rcpt.set("len1", 160);
			rcpt.set("len2", 70);
			rcpt.set("encod", 0);
			psSender = new SMSSender_PS(mySMSSender);
			psSender.setUrlPrefix("sender.example/1021/");
			psSender.hashParams.put("user", owner.getEditableString(owner.iEditableLogin));
			psSender.hashParams.put("pass", owner.getEditableString(owner.iEditablePassword));
			// The text sent is part one, a space, part two, a space, then the signature.
			psSender.hashParams.put("mess", owner.getEditableString(owner.iEditableMessage1) + " " + owner.getEditableString(owner.iEditableMessage2) + " " + owner.getEditableString(owner.iEditableSignature));
			psSender.addRcpt(rcpt);
			psSender.start();
		}
	}

	private void startSender() {
		mySender = new Sender(this, this);
		mySender.start();
	}

	private void stopSender() {
		if(mySender != null) {
			mySender.interrupt();
			mySender = null;
		}
	}

//TelephonBookListener

	public void catchNumber(String sNumber) {
		// The number goes into whichever row is current; onKeyReleased opens the book only from
		// the phone, signature and message rows.
		editEditable(getCurrentItemIdx(), sNumber);
		editEditable(iEditableLength, "" + (getEditableString(iEditableSignature) + getEditableString(iEditableMessage1) + getEditableString(iEditableMessage2)).length());
	}

//UIBase'ik

	public void textEdited(String sText, int iTransaction) {
		super.textEdited(sText, iTransaction);
		editEditable(iEditableLength, "" + (getEditableString(iEditableMessage1) + getEditableString(iEditableMessage2) +
													getEditableString(iEditableSignature)).length());
	}

	public void setState(String sText) {
		editEditable(iEditableState, sText, '|', ' ');
	}

	public void sended() {
		// Clears the sending flag and drops the reference to the Sender thread.
		bMessegeSending = false;
		stopSender();
	}

//UIJ2ME_Canvas'ik

	public void onKeyReleased(int iKeyCode) {
		// On rows other than phone, signature and the two message rows, key code -23 does nothing,
		// because it never reaches the base class.
		if(iKeyCode == -23) {
			if(getCurrentItemIdx() == iEditableTelephone || getCurrentItemIdx() == iEditableSignature || getCurrentItemIdx() == iEditableMessage1 || getCurrentItemIdx() == iEditableMessage2) {
				TelephoneBook.startBook(this);
			}
		} else {
			super.onKeyReleased(iKeyCode);
		}
	}

	public void onKeyShortPress(int iKeyCode) {
		// 53, 48 and 35 are the standard key codes for 5, 0 and #. 5 toggles background mode, 0
		// empties both message parts and recomputes the length, and # closes the network session,
		// ignoring any failure.
		if(iKeyCode == 53) {
			changeMode();
		} else if(iKeyCode == 48) {
			clear();
		} else if(iKeyCode == 35) {
			try {
				SessionManager.getInstance().closeSession();
			} catch (Exception ex) {}
		} else {
			super.onKeyShortPress(iKeyCode);
		}
	}

	public void onCommand(int iCommandID) {
		if(iCommandID == tpCommand_Exit) {
			stop();
		} else if(iCommandID == tpCommand_Send) {
			bMessegeSending = true;
			// Any earlier Sender is interrupted and dropped before a new one starts. The message's
			// hide button sends tpCommand_Cancel.
			stopSender();
			startSender();
			Message.showMessage(this, "Состояние", "Отправка сообщения", "Скрыть", new int[]{tpCommand_Cancel}, Message.iTimeOutForever, 3);
		} else if(iCommandID == tpCommand_Cancel) {
			// Hiding the message does not stop the send; it only sets the state row.
			Message.hideMessage();
			setState("Отправка");
		} else {
			super.onCommand(iCommandID);
		}
	}

	public void destroyExtend() {
		// The sender is stopped before the four fields are saved to the settings file.
		stopSender();
		saveLPN();
	}
}
