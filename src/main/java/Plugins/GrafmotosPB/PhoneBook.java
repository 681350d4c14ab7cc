/*
 * Lets the user back up the PIM contact list to a file, restore it from that file, or delete every
 * contact, chosen from a three-item menu whose texts come from a language file in the JAR. Select
 * shows a Yes/No Message with two soft keys. Yes records the current list index in iMode and
 * starts a new thread whose run dispatches on it. Each operation reports progress and outcome
 * through Message, using getCurrentItemIdx()+1 to pick the menu text of the chosen action. The
 * backup path is pbLang[11], and createBackup and restoreBackup must write and read the same
 * record layout in the same order.
 */
package Plugins.GrafmotosPB;

import Modules.ColeletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIListBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 *
 * Программа позволяет делать Backup, восстанавливать резервную копию, а
 * также удалять контакты из телефонной книги
 */
public class PhoneBook extends UIListBase implements Runnable
{
    /* идентификатор команды выхода */
    private final int iCommand_Exit = 250;

    /* идентификатор команды выбора */
    private final int iCommand_Select = -1;

    /* идентификатор команды "Yes" */
    private final int iCommand_Yes = 251;

    /* идентификатор команды "No" */
    private final int iCommand_No = 252;

    /* языковой файл плагина */
    private String[] pbLang;

    /* режим работы программы:
       0- backup
       1- restore
       2- delete
    */
    private int iMode;
    
    /**
     * The code indexes pbLang from 0 up to 14, so the language file must yield at least 15 strings
     * or the constructor and the messages throw.
     */
    public PhoneBook()
	{
		/**
         * языковой файл плагина
         */
		pbLang = StringConverter.bytesToStrings((new ColeletFileSystem("/Plugins/GrafmotosPB/GrafmotosPB.txt")).readFromJAR());
		/**
         * вывод главного экрана программы
         */
        setTitle(pbLang[0]);
        // Both soft keys carry fixed ids that onCommand compares against. Select uses -1, and the
        // Yes and No ids come back from the Message prompt.
        setLeftSoftKeyString(pbLang[4], iCommand_Exit);
        setRightSoftKeyString(pbLang[5], iCommand_Select);
        // The three items sit at indexes 0, 1 and 2, which are the iMode values run dispatches on,
        // and they match pbLang[1..3] through getCurrentItemIdx()+1.
        append(pbLang[1]);
        append(pbLang[2]);
		append(pbLang[3]);
        setKeepMenuSofkeyIcon(false);
		// -1 matches no case in run, so no operation can run until Yes sets a real mode.
		iMode = -1;
	}
	
	/**
     * реакция на нажатие софт клавиш
     * @param iCommandLaunchId идентификатор нажатой клавиши
     */
    public void onCommand(int iCommandLaunchId)
    {
        // Exit stops the list. Select only asks for confirmation, and the chosen work starts on
        // Yes.
        if (iCommandLaunchId == iCommand_Exit)
            stop();
        else
        if (iCommandLaunchId == iCommand_Select)
        {
            /**
             * вывод сообщения запроса
             * выбранный пункт
             * кнопки Yes/No
             */
            int[] iCommandId = 
            {
                iCommand_Yes, 
                iCommand_No
            };
            // pbLang[13] and pbLang[14] become the left and right soft keys, bound to the Yes and
            // No ids in that order. The forever timeout means Message schedules no timer, so the
            // prompt stays until a key is pressed. For example, with item 1 selected, the text is
            // pbLang[2] followed by pbLang[7].
            Message.showMessage(this, pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[7], pbLang[13]+"|"+pbLang[14], iCommandId, Message.iTimeOutForever, 28);
        }
        else
        if (iCommandLaunchId == iCommand_Yes)
        {
            // The prompt is hidden first, so the progress messages shown by the worker are not
            // stacked over it.
            Message.hideMessage();
            // The mode is taken from the selection at the moment Yes is pressed. The work runs on
            // its own thread, so this command callback returns while the PIM operations go on.
            iMode = getCurrentItemIdx();
            (new Thread(this)).start();
        }
        else
        if (iCommandLaunchId == iCommand_No)
            Message.hideMessage();
        else
            super.onCommand(iCommandLaunchId);
    }
    
	/**
     * создаёт резервную копию телефонной книги
     */
    private void createBackup()
    {
		/**
         * процесс создания резервной копии
         */
        Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[8], Message.iTimeOutForever, 3);
        // Any old backup is deleted so the new file starts empty rather than mixing with earlier
        // records.
        ColeletFileSystem cfsBackupFile = new ColeletFileSystem(pbLang[11]);
        cfsBackupFile.delete();
        DataOutputStream dosOutput = cfsBackupFile.openDataOutputStream();
        /**
         * запись списка реальных категорий в телефонной книге
         */
        try
        {
            // This header int is the first thing restoreBackup checks. A file without it is
            // rejected before any contact is deleted.
            dosOutput.writeInt(1346502657);
            // The file layout is: header, "CATEGORIES/", each category name, "/CATEGORIES",
            // "ENTRIES/", one record per contact, then "/ENTRIES". Each write group has its own
            // try, so a failing write does not stop the later markers from being attempted.
            dosOutput.writeUTF("CATEGORIES/");
        }
        catch(Exception ex)
        {
        }
        
        ContactList clContacts = null;
        String[] sCategories = null;
        
        try
        {
            // If the list cannot be opened, clContacts stays null. The items() call below then
            // throws and is caught, iItems stays null, and the file gets the markers but no
            // records.
            clContacts = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            sCategories = clContacts.getCategories();
        }
        catch(Exception ex)
        {
        }
        
        // A null category array, caused by a failed open or read, writes nothing between the
        // markers.
        if (sCategories != null)
        	// запись категорий телефонной книги
            for (int j = 0; j < sCategories.length; j++)
                try
				{
                    dosOutput.writeUTF(sCategories[j]);
                }
				catch(Exception ex)
                {
                }
        try
        {
            dosOutput.writeUTF("/CATEGORIES");
            dosOutput.writeUTF("ENTRIES/");
        }
        catch(Exception ex)
        {
        }
		/**
         * запись значений полей для контактов телефонной книги
         */
        Enumeration iItems = null;
        
        try
        {
            iItems = clContacts.items();
        }
        catch(Exception ex)
        {
        }
        
        // Reached with a null iItems only when the list or its items could not be obtained.
        if (iItems != null)
        {
            int iContactsCounter = 0;
            // showMessage hides the previous message first, so this progress text replaces the
            // earlier one instead of stacking on it.
            Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[9], Message.iTimeOutForever, 3);
            do
            {
                if (!iItems.hasMoreElements())
                    break;
				/**
                * сканирование контакта по всем возможным полям
                 */
				Contact cContact = (Contact)iItems.nextElement();
                // These defaults are what gets written for an unsupported or unreadable field.
                // restoreBackup treats "" and Long.MIN_VALUE as absent and adds nothing for them.
                String sName = "";
                String sTelephone = "";
                String sEMail = "";
                String sNote = "";
                String sCategory = "";
                String sCustom1 = "";
                String sCustom2 = "";
                String sCustom3 = "";
                String[] sAddress = null;
                long lDate = Long.MIN_VALUE;
                int iAttributes = 2;
                try
                {
                    // Each field is read only if the list supports it, and in its own try, so one
                    // failing field falls back to its default without losing the others.
                    if (clContacts.isSupportedField(105))
                        sName = cContact.getString(105, 0);
                }
                catch(Exception ex)
                {
                    sName = "";
                }
                try
                {
                    if (clContacts.isSupportedField(Contact.TEL))
                        sTelephone = cContact.getString(Contact.TEL, 0);
                }
                catch(Exception ex)
                {
                    sTelephone = "";
                }
                try
                {
                    if (clContacts.isSupportedField(Contact.EMAIL))
                        sEMail = cContact.getString(Contact.EMAIL, 0);
                }
                catch(Exception ex)
                {
                    sEMail = "";
                }
                try
                {
                    if (clContacts.isSupportedField(Contact.NOTE))
                        sNote = cContact.getString(Contact.NOTE, 0);
                }
                catch(Exception ex)
                {
                    sNote = "";
                }
                try
                {
                    if (clContacts.isSupportedField(Contact.ADDR))
                        sAddress = cContact.getStringArray(Contact.ADDR, 0);
                }
                catch(Exception ex)
                {
                    sAddress = null;
                }
                try
                {
                    if (clContacts.isSupportedField(Contact.BIRTHDAY))
                        lDate = cContact.getDate(Contact.BIRTHDAY, 0);
                }
                catch(Exception ex)
                {
                    lDate = Long.MIN_VALUE;
                }
                try
                {
                    String[] sContactCategories = cContact.getCategories();
                    // Only the contact's first category is kept. Any further categories are not
                    // stored in the backup.
                    if (sContactCategories.length > 0)
                        sCategory = sContactCategories[0];
                }
                catch(Exception ex)
                {
                    sCategory = "";
                }
                try
                {
                    if (clContacts.isSupportedField(16777223))
                        sCustom1 = cContact.getString(16777223, 0);
                }
                catch(Exception ex)
                {
                    sCustom1 = "";
                }
                try
                {
                    if (clContacts.isSupportedField(16777217))
                        sCustom2 = cContact.getString(16777217, 0);
                }
                catch(Exception ex)
                {
                    sCustom2 = "";
                }
                try
                {
                    if (clContacts.isSupportedField(16777222))
                        sCustom3 = cContact.getString(16777222, 0);
                }
                catch(Exception ex)
                {
                    sCustom3 = "";
                }
                try
                {
                    // The phone attributes are stored with the record and passed back to addString
                    // for the phone number on restore. If they cannot be read, 2 is stored.
                    iAttributes = cContact.getAttributes(Contact.TEL, 0);
                }
                catch(Exception ex)
                {
                    iAttributes = 2;
                }
                
                /**
                * запись полей контакта в резервную копию
                */
                try
                {
                    // The write order here is the read order in restoreBackup: four strings, an
                    // int, the address block, a long, then four strings. Changing one side without
                    // the other shifts every field after that point.
                    dosOutput.writeUTF(sName);
                    dosOutput.writeUTF(sTelephone);
                    dosOutput.writeUTF(sEMail);
                    dosOutput.writeUTF(sNote);
                    dosOutput.writeInt(iAttributes);
                    dosOutput.writeUTF("ADDRESS/");
                    // A contact with no address still gets the two markers with nothing between
                    // them.
                    if (sAddress != null)
                    {
                        for (int j = 0; j < sAddress.length; j++)
                        {
                            // A null address element is written as "", so the element count is
                            // kept. For example, a three-element array with a null in the middle
                            // writes three strings, the middle one empty.
                            if (sAddress[j] != null)
                                dosOutput.writeUTF(sAddress[j]);
                            else
                                dosOutput.writeUTF("");
                        }
                    }
                    dosOutput.writeUTF("/ADDRESS");
                    dosOutput.writeLong(lDate);
                    dosOutput.writeUTF(sCategory);
                    dosOutput.writeUTF(sCustom1);
                    dosOutput.writeUTF(sCustom2);
                    dosOutput.writeUTF(sCustom3);
                }
                catch(Exception ex)
                {
                }
                iContactsCounter++;
            } while (true);
        }
        try
        {
            // The end marker is written even when no records were read, so restore sees a
            // well-formed, empty entries section.
            dosOutput.writeUTF("/ENTRIES");
        }
        catch(Exception ex)
        {
        }
        cfsBackupFile.closeOutputStream(dosOutput);
        dosOutput = null;
        try
        {
            // When the list was never opened, clContacts is null here, and the resulting exception
            // is caught.
            clContacts.close();
            clContacts = null;
        }
        catch(Exception ex)
        {
        }
        // pbLang[10] is the success text, also used by restore and delete, and it disappears after
        // the standard timeout.
        Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[10], Message.iTimeOutStandart, 1);
    }

    /**
     * восстанавливает резервную копию телефонной книги
     */
    private void restoreBackup()
    {
		/**
         * проверка резервной копии на существование
         */
		Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[8], Message.iTimeOutForever, 3);
        // The "no backup" path below shows pbLang[12] without opening any stream.
        if ((new ColeletFileSystem(pbLang[11])).exists())
        {
            /**
             * восстановление резервной копии телефонной книги
             */
            ColeletFileSystem cfsBackupFile = new ColeletFileSystem(pbLang[11]);
            DataInputStream disInput = cfsBackupFile.openDataInputStream();
            // An IOException, including end of file in a cut-off backup, ends the restore. The
            // contact list and the stream are still closed below.
            // The "no backup" text stays unless the contact records are reached.
            int iResult = 12;
            try
            {
                // A file with any other header restores nothing and deletes nothing.
                if (disInput.readInt() == 1346502657)
                {
                    String sRead;
					// A second string other than "CATEGORIES/" leaves iResult at 12, with nothing
					// deleted and no list opened.
					if (disInput.readUTF().equals("CATEGORIES/"))
                    {
                        // Restore replaces rather than merges: once the file starts as a backup,
                        // all current contacts are removed first.
                        deleteContacts();
                        ContactList clContacts = null;
                        try
                        {
							// The list is opened for writing after deleteContacts has closed its
							// own handle. If this open fails, clContacts stays null and the
							// category loop is skipped.
							clContacts = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                            while(!(sRead = disInput.readUTF()).equals("/CATEGORIES"))  {
                                // A category that can't be added is skipped, so the reading
                                // stays in step with the file.
                                try
                                {
                                    // Categories already in the list are not added a second time.
                                    if(!clContacts.isCategory(sRead))
                                        clContacts.addCategory(sRead);
                                }
                                catch(Exception ex)
                                {
                                }
							}
                        }
                        catch(Exception ex)
                        {
                        }
                        try
                        {
                        // Without an opened list no contact can be created.
                        if (clContacts != null && disInput.readUTF().equals("ENTRIES/"))
                        {
                            // Switching iResult to 10 makes the final message show the success
                            // text with icon 1.
                            iResult = 10;
                            int iContactsCounter = 0;
                            Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[9], Message.iTimeOutForever, 3);
                            // The first string of each record doubles as the end test. It is read
                            // as the name unless it equals "/ENTRIES".
                            while (!(sRead = disInput.readUTF()).equals("/ENTRIES")) 
                            {
                                String sName = sRead;
                                String sTelephone = disInput.readUTF();
                                String sEMail = disInput.readUTF();
                                String sNote = disInput.readUTF();
                                int iAttributes = disInput.readInt();
                                Vector vAddress = new Vector();
                                // Address strings are collected until "/ADDRESS". An empty block
                                // leaves vAddress empty, and an empty array is still passed to
                                // addStringArray.
                                if (disInput.readUTF().equals("ADDRESS/"))
                                {
                                    while (!(sRead = disInput.readUTF()).equals("/ADDRESS")) 
                                        vAddress.addElement(sRead);
                                }
                                long lDate = disInput.readLong();
                                String sCategory = disInput.readUTF();
                                String sCustom1 = disInput.readUTF();
                                String sCustom2 = disInput.readUTF();
                                String sCustom3 = disInput.readUTF();
                                
								/**
                                 * заполнение телефонной книги
                                 */
                                Contact cContact = clContacts.createContact();
                                // Each field is added in its own try, so a field that fails is
                                // left out and the rest of the contact is still restored. Empty
                                // fields were not in the contact and are not added.
                                try
                                {
                                    if (!sName.equals(""))
                                        cContact.addString(105, 0, sName);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    // The phone number is added with the attributes saved for it,
                                    // not with 0.
                                    if (!sTelephone.equals(""))
                                        cContact.addString(Contact.TEL, iAttributes, sTelephone);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    if (!sEMail.equals(""))
                                        cContact.addString(Contact.EMAIL, 0, sEMail);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    if (!sNote.equals(""))
                                        cContact.addString(Contact.NOTE, 0, sNote);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    try
                                    {
                                        // Empty stored elements stay null in the array, reversing
                                        // the "" that createBackup wrote for null. For example,
                                        // stored "", "x", "" becomes null, "x", null, keeping each
                                        // element's position.
                                        String[] sAddress = new String[vAddress.size()];
                                        for (int k = 0; k < vAddress.size(); k++)
                                        {
                                            if (!("" + vAddress.elementAt(k)).equals(""))
                                                sAddress[k] = "" + vAddress.elementAt(k);
                                        }

                                        cContact.addStringArray(Contact.ADDR, 0, sAddress);
                                    }
                                    catch(Exception ex)
                                    {
                                    }
                                    // The birthday sits in the outer try, after the address try.
                                    // An address failure is caught by the inner catch and does not
                                    // skip the date. Long.MIN_VALUE means no birthday was saved.
                                    if (lDate != Long.MIN_VALUE)
                                        cContact.addDate(Contact.BIRTHDAY, 0, lDate);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    // Only one category per contact was stored. addToCategory
                                    // needs it to exist in the list, which the category section
                                    // above tries to ensure.
                                    if (!sCategory.equals(""))
                                        cContact.addToCategory(sCategory);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    if (!sCustom1.equals(""))
                                        cContact.addString(16777223, 0, sCustom1);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    if (!sCustom2.equals(""))
                                        cContact.addString(16777217, 0, sCustom2);
                                }
                                catch(Exception ex)
                                {
                                }
                                try
                                {
                                    if (!sCustom3.equals(""))
                                        cContact.addString(16777222, 0, sCustom3);
                                }
                                catch(Exception ex)
                                {
                                }
								try
                                {
                                    // A contact whose commit fails is dropped without a message,
                                    // and reading continues with the next record.
                                    cContact.commit();
                                }
                                catch(Exception ex)
                                {
                                }
                                cContact = null;
								iContactsCounter++;
                            }
                        }
                        }
                        finally
                        {
						/**
                        * закрытие списка контактов
                        */
						try
                        {
							// This finally clause closes the list whether the record loop ends
							// normally or through an IOException. A null clContacts throws here,
							// and the exception is caught.
							clContacts.close();
                            clContacts = null;
                        }
                        catch(Exception ex)
                        {
                        }
                        }
                    }
                }
            }
            catch(IOException ioexception) { }
			// The stream is closed on every path inside the exists branch, including after an
			// IOException.
			cfsBackupFile.closeInputStream(disInput);
            disInput = null;
            // iResult picks the text: 10 for success with icon 1, or 12 with icon 2 when the
            // contact records were never reached.
            Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[iResult], Message.iTimeOutStandart, (iResult == 10) ? 1 : 2);
        } else
			/**
             * вывод сообщения об отсутствии резервной копии
             */
			Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[12], Message.iTimeOutStandart, 2);
    }

    /**
     * удаляет контакты из телефонной книги
     */
    private void delete()
    {
        // Every contact is removed with no backup taken first, and the success text is shown even
        // if deleteContacts failed.
        deleteContacts();
        Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[10], Message.iTimeOutStandart, 1);
    }

    /**
     * удаляет контакты из телефонной книги
     */
    private void deleteContacts()
    {
        // deleteContacts is also called from restoreBackup, so these progress messages appear
        // during a restore too.
        Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[8], Message.iTimeOutForever, 3);
		try
        {
            // Opened read-write because contacts are removed. Any exception, including one from
            // the open, ends the whole deletion without a message.
            ContactList clContacts = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
			Enumeration iItems = clContacts.items();
            if (iItems != null)
            {
				Message.showMessage(pbLang[6], pbLang[getCurrentItemIdx()+1]+"|"+pbLang[9], Message.iTimeOutForever, 3);
				int iContactsCounter = 0;
                do
                {
                    if (!iItems.hasMoreElements())
                        break;
                    Contact cContact = (Contact)iItems.nextElement();
                    // Contacts are removed one at a time as the enumeration is walked.
                    clContacts.removeContact(cContact);
                    cContact = null;
                    iContactsCounter++;
                } while (true);
            }
            clContacts.close();
            clContacts = null;
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * запускает выполнение процедуры выбранного режима работы
     */
    public void run()
    {
		// Asks for garbage collection before the PIM and file work, which holds whole contact
		// records in memory.
		System.gc();
        // 0, 1 and 2 match the menu items backup, restore and delete in their list order. The
        // initial -1 or any other value does nothing.
        switch(iMode)
        {
        	case 0:
        		createBackup();
        		break;

        	case 1:
            	restoreBackup();
            	break;

        	case 2:
            	delete();
            	break;

            default:
            	break;
        }
    }
	
	/**
     * функция деинициализации расширенной части класса
     */
    public void destroyExtend()
    {
		// Drops the language strings. The menu texts and every message built in this class index
		// into this array.
		pbLang = null;
    }
}
