package Modules.TextEditor;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

/**
 * класс-обёртка для CharEditorDialog.
 */
public final class TextEditor implements UICommandListener 
{
    /* id транзакции */
    private int edTransaction = 0;

    /* слушатель транзакций */
    private TextEditorListener edListener = null;

    /* указатель на CharEditorDialog */
    private CharEditorDialog edCED = null;

    /* размер редактируемой строки */
    public static final int MAX_TEXT_SIZE = 256;

    /* ограничение на ввод любых символов */
    public final static int CONSTRAINTS_ANY = 0;

    /* ограничение на ввод e-mail адресов */
    public final static int CONSTRAINTS_EMAILADDR = 1;

    /* ограничение на ввод чисел */
    public final static int CONSTRAINTS_NUMERIC = 2;

    /* ограничение на ввод телефонного номера */
    public final static int CONSTRAINTS_PHONENUMBER = 3;

    /* ограничение на ввод url */
    public final static int CONSTRAINTS_URL = 4;

    /* ограничение на ввод десятичных чисел */
    public final static int CONSTRAINTS_DECIMAL = 5;

    /**
     * конструктор текстового редактора
     */
    private TextEditor()
    {
        // One dialog is reused for every edit, and this wrapper is its command listener.
        edCED = new CharEditorDialog();
        edCED.setCommandListener(this);
    }

    /**
     * начинает редактирование строки
     * @param teListener слушатель результата редактирования
     * @param iTransaction id транзакции редактирования
     * @param sDefaultText начальный текст
     * @param sTitle заголовок
     * @param iConstraints ограничения ввода
     * @param iMaxSize максимальный размер
     * @param bIsPassword если true то текст отображается как '*'
     */
    private void startEditor(TextEditorListener teListener, int iTransaction, String sDefaultText, String sTitle, int iConstraints, int iMaxSize, boolean bIsPassword)
    {
        // Only one edit is tracked. Starting another edit before a result arrives replaces the
        // listener and transaction id, so the earlier caller never gets its text.
        edListener = teListener;
        edTransaction = iTransaction;
        // Every setting is reapplied on each start, because the reused dialog would otherwise keep
        // the previous edit's values.
        edCED.setConstraints(iConstraints);
        edCED.setIsPassword(bIsPassword);
        edCED.setMaxSize(iMaxSize);
        edCED.setTitle(sTitle);
        edCED.setText(sDefaultText);
        DisplayListener.pushView(edCED);
        // Set while the editor is shown; onCommand clears it on any command.
        CoreletState.setAttentionRedButton(true);
    }

    /**
     * реакция на нажатие кнопки
     * @param iCommandId id нажатой кнопки
     */
    public void onCommand(int iCommandId)
    {
        CoreletState.setAttentionRedButton(false);
        // Only command -4 passes the text back with its transaction id. Any other command gets no
        // callback.
        if (iCommandId == -4)
            edListener.textEdited(edCED.getText(), edTransaction);
    }

    /**
     * запускает редактирование строки
     * @param teListener слушатель результатов редактирования
     * @param iTransaction id транзакции редактирования
     * @param sDefaultText начальный текст
     * @param sTitle заголовок
     * @param iConstraints ограничения редактирования
     * @param iMaxSize максимальный размер
     * @param bIsPassword если true то текст показывается как '*'
     */
    public static void startEdit(TextEditorListener teListener, int iTransaction, String sDefaultText, String sTitle, int iConstraints, int iMaxSize, boolean bIsPassword)
    {
        // activateTextEditor must have been called first.
        teSingleton.startEditor(teListener, iTransaction, sDefaultText, sTitle, iConstraints, iMaxSize, bIsPassword);
    }

    /* указатель на экземпляр класса */
    private static TextEditor teSingleton = null;

    /** активация текстового редактора */
    public static void activateTextEditor()
    {
        teSingleton = new TextEditor();
    }

    /** деактивация текстового редактора */
    public static void deactivateTextEditor()
    {
        teSingleton = null;
    }
}
