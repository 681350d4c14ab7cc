package Modules.TelephoneBook;

import UIBase.UIListBase;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * Класс телефонной книги. Создаёт список содержимого телефонной книги, позволяет выбирать и получать
 * телефонные номера из списка.
 */
public final class TelephoneBook extends UIListBase
{
    /* вектор имён */
    private Vector vNames = null;

    /* вектор телефонов */
    private Vector vTelephones = null;

    /* идентификатор команды закрытия телефонной книги */
    private int tbCommand_Exit = 0;

    /* идентификатор команды выбора телефона из телефонной книги */
    private int tbCommand_Select = 0;

    /* интерфейс слушателя действий телефонной книги */
    private TelephoneBookListener tbMyListener = null;

    /* указатель на телефонную книгу */
    private static TelephoneBook tbSingletone = null;
    
    /**
     * создаёт список телефонной книги
     */
    public TelephoneBook()
    {
        // Back sends 0 and Select sends -1. onCommand matches these ids before handing any other
        // id to the base class.
        tbCommand_Exit = 0;
        tbCommand_Select = -1;
        setTitle("Telephone book");
        setLeftSoftKeyString("Back", tbCommand_Exit);
        setRightSoftKeyString("Select", tbCommand_Select);
        setKeepMenuSofkeyIcon(false);
        // Contacts are read once, when activateTelephoneBook constructs the book.
        listTelBook();
    }

    /**
     * запускает телефонную книгу
     * @param tbListener слушатель действий телефонной книги
     */
    public void startTelephoneBook(TelephoneBookListener tbListener)
    {
        // The listener must be set before start, because Select calls it.
        tbMyListener = tbListener;
        start();
    }

    /** создаёт список телефонной книги из данных телефонной книги */
    public void listTelBook()
    {
        vNames = new Vector();
        vTelephones = new Vector();
        try
        {
            ContactList tbList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration iItems = tbList.items();
            while(iItems.hasMoreElements())
            {
                Contact contact = (Contact)iItems.nextElement();
                // A contact whose fields can't be read is skipped and the rest are still listed.
                // If the list can't be opened, the book stays empty.
                try
                {
                    String sName = contact.getString(105, 0);
                    String sNumber = contact.getString(Contact.TEL, 0);
                    // Contacts without a name or number are skipped. The list item, name and
                    // number are added together, so a list index is also an index into
                    // vTelephones.
                    if ((sName != null) && (sName.length() > 0) && (sNumber != null) && (sNumber.length() > 0))
                    {
                        append(sName);
                        vNames.addElement(sName);
                        vTelephones.addElement(sNumber);
                    }
                }
                catch(Exception ex)
                {
                }
            }
            tbList.close();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * функция вызываемая при нажатии на софт клавишу
     * @param iCommandId идентификатор команды
     */
    public void onCommand(int iCommandId)
    {
        if (iCommandId == tbCommand_Exit)
            stopWithoutCatch();
        else
        if (iCommandId == tbCommand_Select)
        {
            // The book is stopped before the listener receives the selected number. An empty book
            // has no current item and hands no number on.
            stopWithoutCatch();
            if (getCurrentItemIdx() >= 0)
                tbMyListener.catchNumber((String)vTelephones.elementAt(getCurrentItemIdx()));
        }
        else
            super.onCommand(iCommandId);
    }
    
    /**
     * функция, вызываемая базовым классом виртуального корелета. 
     * она может быть использована для глобальных или единовременных действий 
     */
     public void launch() 
     {
     }
	
    /**
     * функция деинициализации расширенной части класса
     */
    public void destroyExtend()
    {
    }
    
    /**
     *  запуск телефонной книги
     * @param tbListener слушатель действий телефонной книги
     */
    public static void startBook(TelephoneBookListener tbListener)
    {
        // activateTelephoneBook must have been called first. After deactivateTelephoneBook,
        // tbSingletone is null.
        tbSingletone.startTelephoneBook(tbListener);
    }

    /** активация телефонной книги */
    public static void activateTelephoneBook()
    {
        tbSingletone = new TelephoneBook();
    }

    /** деактивация телефонной книги */
    public static void deactivateTelephoneBook()
    {
        tbSingletone = null;
    }

    /** Спрятать телефонную книгу */
    public static void hideTelephoneBook()
    {
        tbSingletone.stopWithoutCatch();
    }
}
