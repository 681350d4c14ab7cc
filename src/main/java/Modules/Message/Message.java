package Modules.Message;

import Modules.StringConverter;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.Content;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

/**
 * Класс, управляющий сообщениями. Создаёт сообщение с заголовком, содержанием,
 * временем показа, можно также выбрать значок для иллюстрации.
 */
public final class Message extends NoticeDialog
{
    /** указатель на - бесконечность */
    public static int iTimeOutForever = -1;

    /** стандартное время показа сообщения */
    public static int iTimeOutStandart = 2000;

    /* таймер показа сообщения */
    private static Timer tTimeOut = new Timer();

    /* класс на который завязана задача в таймере */
    private static MessageTimer mtMessageTimer = null;

    /**
     * создаёт сообщение уровня DorlaTo (показывает поверх системы и поверх окна, над
     * которым он находится)
     * @param sTitle строка заголовка
     * @param sMessage строка содержания
     * @param iTime время показа
     * @param iIcon идентификатор иконки, которая будет показана в сообщении
     * @param bEscapeExit если true, то пользователь может закрыть сообщение нажав Esc
     */
    public Message(String sTitle, String sMessage, int iTime, int iIcon, boolean bEscapeExit)
    {
        // iTime becomes the dialog's own timeout; showMessage always passes iTimeOutForever here
        // and closes the dialog through the shared static timer instead.
        super(iIcon, iTime, bEscapeExit);
        setTitle(sTitle, 2);
        // The text is split into lines by StringConverter and laid out against the dialog width,
        // so this must run after super() has set up the dialog.
        String[] sTempN = StringConverter.getStrings(sMessage);
        setContent(new Content(sTempN, StringConverter.getContentPositions(sTempN, getWidth(), true), Font.getDefaultFont()));
    }

    /**
     * создаёт сообщение уровня DorlaTo
     * @param ucListener слушатель нажатий меню
     * @param sTitle строка заголовка
     * @param sMessage строка содержания
     * @param sSoftKeys строки левой и правой софт клавиш
     * @param iCommandId массив id команд функциональных клавишк
     * @param iTime время показа
     * @param iIcon иконка
     */
    public Message(UICommandListener ucListener, String sTitle, String sMessage, String sSoftKeys, int[] iCommandId, int iTime, int iIcon)
    {
        super(iIcon, iTime, false);
        setTitle(sTitle, 2);
        String[] sTempN = StringConverter.getStrings(sMessage);
        setContent(new Content(sTempN, StringConverter.getContentPositions(sTempN, getWidth(), true), Font.getDefaultFont()));
        setCommandListener(ucListener);
        String[] sTempSK = StringConverter.getStrings(sSoftKeys);
        // A soft key is set only when both a label and a command id exist at its index. Extra
        // labels or ids are ignored, and a missing one leaves that key unset.
        if ((sTempSK.length >= 1) && (iCommandId.length >= 1))
            setSoftkeyCommand(sTempSK[0], iCommandId[0], 0);
        if ((sTempSK.length > 1) && (iCommandId.length > 1))
            setSoftkeyCommand(sTempSK[1], iCommandId[1], 1);
    }

    /* ссылка на сообщение для таймера */
    private static Message nMessage = null;

    /**
     * показывает сообщение уровня DorlaTo
     * @param sTitle строка заголовка
     * @param sMessage строка содержания
     * @param iTime время показа, 0 стандартное время
     * @param iIcon идентификатор иконки, которая будет показана в сообщении
     */
    public static synchronized void showMessage(String sTitle, String sMessage, int iTime, int iIcon)
    {
        // Only one message is shown at a time. Any previous message is popped and its timer
        // cancelled first, even when the new one is not shown.
        hideMessage();
        if (CoreletState.getCoreletState() == 2)
        {
            // The timeout passed to showMessage is handled by startTimeOut below, where 0 means
            // the standard 2000 ms.
            nMessage = new Message(sTitle, sMessage, iTimeOutForever, iIcon, true);
            // The timer is started while holding this message's lock; hideMessage takes the same
            // lock when it stops the timer.
            synchronized(nMessage)
            {
                startTimeOut(iTime);
            }
            DisplayListener.pushView(nMessage);
        }
    }

    /**
     * показывает сообщение с кнопками уровня DorlaTo
     * @param ucListener слушатель нажатий меню
     * @param sTitle строка заголовка
     * @param sMessage строка содержания
     * @param sSoftKeys строки левой и правой софт клавиш
     * @param iCommandId массив id команд функциональных клавишк
     * @param iTime время показа
     * @param iIcon иконка
     */
    public static synchronized void showMessage(UICommandListener ucListener, String sTitle, String sMessage, String sSoftKeys, int[] iCommandId, int iTime, int iIcon)
    {
        hideMessage();
        if (CoreletState.getCoreletState() == 2)
        {
            nMessage = new Message(ucListener, sTitle, sMessage, sSoftKeys, iCommandId, iTimeOutForever, iIcon);
            synchronized(nMessage)
            {
                startTimeOut(iTime);
            }
            DisplayListener.pushView(nMessage);
        }
    }

    /** прячет сообщение */
    public static synchronized void hideMessage()
    {
        // Does nothing when no message is shown, so both the timer task and callers may call it.
        if (nMessage != null)
        {
            synchronized(nMessage)
            {
                stopTimeOut();
            }
            DisplayListener.popView(nMessage);
            // Cleared so a timer firing after a manual hide finds nothing to pop.
            nMessage = null;
        }
    }

    /* запускает таймер */
    private static void startTimeOut(int iTime)
    {
        // 0 becomes 2000 ms. -1 schedules nothing, so the message stays until it is hidden or
        // replaced. Other negative values make Timer.schedule throw IllegalArgumentException.
        if (iTime == 0)
            iTime = iTimeOutStandart;
        if (iTime != iTimeOutForever)
        {
            if (mtMessageTimer != null)
                mtMessageTimer.cancel();
            // A TimerTask can be scheduled only once, so each show needs a new task after the
            // pending one is cancelled.
            mtMessageTimer = new MessageTimer();
            tTimeOut.schedule(mtMessageTimer, iTime);
        }
    }

    /* отменяет таймер */
    private static void stopTimeOut()
    {
        if (mtMessageTimer != null)
        {
            mtMessageTimer.cancel();
            mtMessageTimer = null;
        }
    }

    /* задача для управления показанным сообщением, используется таймером */
    private static class MessageTimer extends TimerTask
    {
        /**
         * Runs on the Timer's thread, not the UI thread. A task replaced or cancelled while it
         * waited for the lock hides nothing.
         */
        public void run()
        {
            synchronized(Message.class)
            {
                if (mtMessageTimer == this)
                    hideMessage();
            }
        }
    }
}
