/*
 * Drives SMS@Sender through key presses, with its HTTP requests sent through the system proxy
 * properties to a local SmsGateway that appends each sent message to sms-sent.txt. The class setup
 * also writes two contacts and restarts the modules so the telephone book reads them. Each test
 * starts without a saved login file. Form rows are addressed by index constants. Helpers move the
 * focus to a row, replace a row's text through the char editor, and send while waiting for the
 * state row to change.
 */
package Plugins.SMSSender;

import static org.junit.Assert.*;
import static phone.PhoneHarness.*;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.Plugin.PluginLoader;
import Modules.Message.Message;
import Modules.TelephoneBook.TelephoneBook;
import com.motorola.synerj.ui.dialog.CharEditorDialog;
import gateway.SmsGateway;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import phone.PhoneHarness;

/** SMS@Sender through the phone's keys, sending through the gateway stand-in as its proxy. */
public class SMSSenderTest {
    private static final int UP = -1, DOWN = -2, SELECT = -5, LEFT = -6, RIGHT = -7, CLEAR = -8;
    /**
     * Row indexes of the form; the tests check that LENGTH and STATE cannot be edited.
     */
    private static final int LOGIN = 0, PASS = 1, PHONE = 2, SIGN = 3, MESS1 = 4, MESS2 = 5, LENGTH = 6, STATE = 7, OPTIONS = 8;
    private static SmsGateway gateway;
    private static File sent;

    @BeforeClass
    public static void startGateway() throws Exception {
        start();
        sent = new File(userHome(), "sms-sent.txt");
        // Port 0 lets the gateway take a free port, which getPort() returns.
        gateway = new SmsGateway(0, sent);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Java's HTTP client reads http.proxyHost and http.proxyPort, so the sender's requests
        // reach the gateway.
        System.setProperty("http.proxyPort", "" + gateway.getPort());
        Files.write(new File(deviceDir(), "contacts.txt").toPath(),
            "105=Иван Петров\n115=+7 916 123-45-67\n".getBytes(StandardCharsets.UTF_8));
        // the telephone book reads the contacts when the modules start: "Restart Virtual Corelet"
        mainList();
        key('m');
        key(UP);
        key(SELECT);
    }

    @AfterClass
    public static void stopGateway() {
        lpn().delete();
        gateway.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void noSavedLogin() {
        lpn().delete();
    }

    private static File lpn() {
        // The saved login file, which holds login, password, phone and signature on four lines.
        return new File(fsRoot(), "a/mobile/settings/SMSSender.lpn");
    }

    private static SMSSender open() {
        PhoneHarness.open("SMS@Sender");
        assertTrue("" + topView(), topView() instanceof SMSSender);
        return (SMSSender) topView();
    }

    private static void row(SMSSender s, int row) {
        while (s.getCurrentItemIdx() != row) key(s.getCurrentItemIdx() < row ? DOWN : UP);
    }

    private static void edit(SMSSender s, int row, String text) {
        row(s, row);
        key(SELECT);
        assertTrue(topView() instanceof CharEditorDialog);
        // Removes the old text with one CLEAR per character, types the new text, and confirms with
        // RIGHT.
        for (int i = ((CharEditorDialog) topView()).getText().length(); i > 0; i--) key(CLEAR);
        for (char c : text.toCharArray()) typeChar(c);
        key(RIGHT);
    }

    /** Waits for the answer, which comes on the request's own thread. */
    private static String stateAfterSend(SMSSender s) throws InterruptedException {
        String before = s.getEditableString(STATE);
        key(RIGHT);
        // Polls every 50 ms for up to ten seconds until the state row differs from its text before
        // the send.
        for (int i = 0; i < 200 && s.getEditableString(STATE).equals(before); i++) Thread.sleep(50);
        settle();
        return s.getEditableString(STATE);
    }

    @Test
    public void opensWithTheRowsAndTheSavedLogin() throws Exception {
        lpn().getParentFile().mkdirs();
        // A value of "Empty" is shown as an empty row, as the expected password and signature rows
        // show.
        Files.write(lpn().toPath(), "bob\nEmpty\n89161234567\nEmpty".getBytes(StandardCharsets.ISO_8859_1));
        SMSSender s = open();
        String[] rows = {"Логин: bob", "Пароль: ", "Номер телефона: 89161234567", "Подпись: ", "Сообщение: ",
            "Сообщение: ", "Длина: 0", "Состояние: Новое сообщение", "Опции отправки: "};
        assertEquals(rows.length, s.getList().getItemsData().size());
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], rows(s).get(i));
        // The form opens with the focus on the first message row.
        assertEquals(MESS1, s.getCurrentItemIdx());
        key(LEFT);
        assertFalse(topView() instanceof SMSSender);
    }

    @Test
    public void editorChangesOnlyEditableRowsAndLengthFollows() {
        SMSSender s = open();
        edit(s, SIGN, "Bob");
        edit(s, MESS1, "hi there");
        assertEquals("hi there", s.getEditableString(MESS1));
        // Length counts the signature and the message: "Bob" (3) plus "hi there" (8) gives 11.
        assertEquals("11", s.getEditableString(LENGTH));
        key(SELECT);
        assertEquals("hi there", ((CharEditorDialog) topView()).getText());
        // Typing and then LEFT cancels the editor and keeps the old text.
        typeChar('x');
        key(LEFT);
        assertSame(s, topView());
        assertEquals("hi there", s.getEditableString(MESS1));
        row(s, LENGTH);
        // SELECT on the length and state rows opens nothing.
        key(SELECT);
        row(s, STATE);
        key(SELECT);
        assertSame(s, topView());
        key(LEFT);
    }

    @Test
    public void phoneBookNumberGoesIntoTheFocusedRow() {
        SMSSender s = open();
        row(s, LOGIN);
        // 'm' opens the telephone book only from a message row; on the login row it does nothing.
        key('m');
        assertSame(s, topView());
        row(s, MESS2);
        key('m');
        assertTrue(topView() instanceof TelephoneBook);
        key(RIGHT);
        assertSame(s, topView());
        assertEquals("+7 916 123-45-67", s.getEditableString(MESS2));
        // The number has 16 characters, with the signature and the first message empty.
        assertEquals("16", s.getEditableString(LENGTH));
        key(LEFT);
    }

    @Test
    public void sendReachesTheGatewayWithTheChosenOptions() throws Exception {
        long size = sent.length();
        SMSSender s = open();
        edit(s, LOGIN, "bob");
        edit(s, PASS, "secret");
        edit(s, PHONE, "89161234567");
        edit(s, MESS1, "Привет");
        row(s, OPTIONS);
        key(SELECT);
        assertTrue(topView() instanceof OptionsList);
        // SELECT turns on the first option, so the sent text is transliterated: "Привет" reaches
        // the gateway as "Privet".
        key(SELECT);
        key(LEFT);
        assertEquals("Транслит", s.getEditableString(OPTIONS));
        assertEquals("Отправлено SMS: 1", stateAfterSend(s));
        assertSame(s, topView());
        // Only the part of the log written by this test is read, starting at the size it had
        // before.
        String line = new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8).substring((int) size);
        assertTrue(line, line.contains("from bob (VC SMS@Sender") && line.contains("to 89161234567") && line.endsWith("\tPrivet\n"));
        key(LEFT);
    }

    @Test
    public void refusalAndNetworkErrorShowInTheState() throws Exception {
        long size = sent.length();
        SMSSender s = open();
        edit(s, PASS, "secret");
        edit(s, PHONE, "89161234567");
        edit(s, MESS1, "hi");
        // The gateway refuses a send without a login, and nothing is added to its log.
        assertEquals("Отказ: нет логина", stateAfterSend(s));
        assertEquals(size, sent.length());
        // This port accepts connections but never answers, so the send hangs until it fails.
        // Meanwhile a message is shown, LEFT returns to the form, and the state stays "Отправка"
        // until the error text appears.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + silent.getLocalPort());
            key(RIGHT);
            assertTrue(topView() instanceof Message);
            key(LEFT);
            assertSame(s, topView());
            assertEquals("Отправка", s.getEditableString(STATE));
        } finally {
            // The gateway's port is restored for the tests that follow.
            System.setProperty("http.proxyPort", "" + gateway.getPort());
        }
        for (int i = 0; i < 200 && s.getEditableString(STATE).equals("Отправка"); i++) Thread.sleep(50);
        assertEquals("Ошибка при подключении", s.getEditableString(STATE));
        key(LEFT);
    }

    @Test
    public void shortKeysToggleBackgroundAndClearTheMessage() {
        SMSSender s = open();
        edit(s, SIGN, "Bob");
        edit(s, MESS1, "one");
        edit(s, MESS2, "two");
        // '5' toggles background mode. When it is on, LEFT leaves the plugin alive, and opening it
        // again shows the same form.
        key('5');
        assertTrue(s.getIsBackgrounded());
        key(CLEAR);
        key(LEFT);
        assertTrue(PluginLoader.isAlivePluginByName("SMS@Sender"));
        assertSame(s, open());
        key('0');
        assertEquals("", s.getEditableString(MESS1));
        assertEquals("", s.getEditableString(MESS2));
        // '0' clears both message rows, so the length falls to 3, the signature "Bob".
        assertEquals("3", s.getEditableString(LENGTH));
        key('5');
        assertFalse(s.getIsBackgrounded());
        key(CLEAR);
        key(LEFT);
        assertFalse(PluginLoader.isAlivePluginByName("SMS@Sender"));
    }

    @Test
    public void exitSavesTheLoginForTheNextStart() throws Exception {
        SMSSender s = open();
        edit(s, LOGIN, "Иван");
        edit(s, PHONE, "89161234567");
        edit(s, MESS1, "not kept");
        // Leaving saves the login and phone for the next start, but not the messages; the file
        // keeps four lines.
        key(LEFT);
        assertTrue(lpn().exists());
        s = open();
        assertEquals("Иван", s.getEditableString(LOGIN));
        assertEquals("", s.getEditableString(PASS));
        assertEquals("89161234567", s.getEditableString(PHONE));
        assertEquals("", s.getEditableString(SIGN));
        assertEquals("", s.getEditableString(MESS1));
        key(LEFT);
        assertEquals(4, new String(Files.readAllBytes(lpn().toPath()), StandardCharsets.ISO_8859_1).split("\n").length);
    }
}
