/*
 * Drives the SMS backup and SMSRestore plugins through key presses and checks the files they
 * write. Before each test, the backup folder and the device's message store are emptied, and the
 * store gets three messages as text files: header lines, a blank line, then the body. The backup
 * starts as soon as it is opened and saves each type-1 message as Folder/yyyy-Mon-dd/HH-mm-ss.sms.
 * The tests poll for the files or for the end of its progress message. Restore tests build such a
 * tree by hand, walk it by rows, and check which file lands back in the store.
 */
package Plugins.SMSBackup;

import static org.junit.Assert.*;
import static phone.PhoneHarness.*;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import Modules.Message.Message;
import com.motorola.synerj.ui.PrimaryView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 5: SMS backup saves the phone's messages to files; SMSRestore browses them and restores one. */
public class SMSBackupTest {
    static final int SELECT = -5, LEFT = -6, RIGHT = -7, CLEAR = -8;
    static final String INBOX_1 = "Folder: Inbox\nType: 1\nDate: 2009-01-05 14:07:09\nFrom: +79161234567\n\nПривет!\n";
    /**
     * A type-2 message, which the backup must skip.
     */
    static final String INBOX_2 = "Folder: Inbox\nType: 2\nDate: 2009-01-06 10:00:00\nFrom: +7\n\nMMS\n";
    static final String SENT_1 = "Folder: Sent\nType: 1\nDate: 2010-03-15 09:30:00\nTo: +79161234567\n\nОк\n";

    File root, sms;

    @Before
    public void seed() throws Exception {
        start();
        root = new File(fsRoot(), "c/SMSBackup");
        // The message store: the backup reads it and the restore adds numbered files to it.
        sms = new File(deviceDir(), "sms");
        delete(root);
        delete(sms);
        write(new File(sms, "Inbox/1.txt"), INBOX_1);
        write(new File(sms, "Inbox/2.txt"), INBOX_2);
        write(new File(sms, "Sent/1.txt"), SENT_1);
    }

    static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, so the recursion ends there.
        File[] in = f.listFiles();
        if (in != null) for (File g : in) delete(g);
        f.delete();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static void waitFor(File f) throws Exception {
        // Polls every 10 ms for up to five seconds, without failing, then waits 100 ms more so the
        // writing can finish before the test reads the file.
        for (int i = 0; i < 500 && !f.exists(); i++) Thread.sleep(10);
        Thread.sleep(100);
    }

    /** A backup tree as the backup writes it, with a file that is not a message and one of another suffix. */
    void backupTree() throws Exception {
        // Names follow the backup's layout: the date becomes a folder with a month abbreviation,
        // and the time becomes the file name with dashes.
        write(new File(root, "Inbox/2009-Jan-05/14-07-09.sms"), INBOX_1);
        write(new File(root, "Sent/2010-Mar-15/09-30-00.sms"), SENT_1);
        // An upper-case suffix with text that is not a message, used for the restore error.
        // notes.txt holds a real message but has another suffix, so the listing must hide it.
        write(new File(root, "Sent/2010-Mar-15/10-00-00.SMS"), "не сообщение");
        write(new File(root, "Sent/2010-Mar-15/notes.txt"), SENT_1);
    }

    /** Back to the plugin list, whatever the test left open. */
    @After
    public void back() {
        // Presses at most six keys: CLEAR while a message is shown, LEFT otherwise, until the main
        // list is on top.
        for (int i = 0; i < 6 && topView() != null && !(topView() instanceof ListFormatter); i++) key(topView() instanceof Message ? CLEAR : LEFT);
    }

    @Test
    public void backupSavesEachType1MessageUnderFolderAndDateAndKeepsSavedFiles() throws Exception {
        File kept = new File(root, "Inbox/2009-Jan-05/14-07-09.sms");
        // A file that already exists must be left as it is, not overwritten.
        write(kept, "saved before");
        open("SMS backup");
        assertEquals("Резервная копия SMS", title(topView()));
        assertEquals("Сохранение сообщений...", message());
        File sent = new File(root, "Sent/2010-Mar-15/09-30-00.sms");
        waitFor(sent);
        assertEquals(SENT_1, read(sent));
        assertEquals("saved before", read(kept));
        // Only one date folder under Inbox, because the type-2 message of 2009-01-06 is not saved.
        assertEquals(Arrays.asList("2009-Jan-05"), Arrays.asList(new File(root, "Inbox").list()));
    }

    @Test
    public void restoreBrowsesFoldersGoesBackAndExits() throws Exception {
        backupTree();
        open("SMSRestore");
        assertEquals("SMSRestore", title(topView()));
        List<String> folders = rows(topView());
        Collections.sort(folders);
        assertEquals(Arrays.asList("Inbox/", "Sent/"), folders);
        // The left soft key's label at the root differs from its label inside folders, checked
        // below.
        assertEquals(Arrays.asList("Выход", "Выбрать"), softKeys(topView()));
        PrimaryView rootView = topView();
        // Both RIGHT and SELECT open the focused row.
        choose("Sent/", RIGHT);
        assertEquals("Sent", title(topView()));
        assertEquals(Arrays.asList("Назад", "Выбрать"), softKeys(topView()));
        choose("2010-Mar-15/", SELECT);
        assertEquals("2010-Mar-15", title(topView()));
        List<String> files = rows(topView());
        Collections.sort(files);
        // Both .sms and .SMS files are listed, while notes.txt is not.
        assertEquals(Arrays.asList("09-30-00.sms", "10-00-00.SMS"), files);
        key(LEFT);
        assertEquals("Sent", title(topView()));
        key(LEFT);
        // Going back shows the same root view object, not a newly built one.
        assertSame(rootView, topView());
        choose("Inbox/", RIGHT);
        assertEquals(Arrays.asList("2009-Jan-05/"), rows(topView()));
        key(LEFT);
        key(LEFT);
        assertTrue(topView() instanceof ListFormatter);
        assertFalse(PluginLoader.isAlivePluginByName("SMSRestore"));
    }

    @Test
    public void restorePutsTheMessageBackIntoItsFolderOrShowsTheError() throws Exception {
        backupTree();
        open("SMSRestore");
        choose("Sent/", RIGHT);
        choose("2010-Mar-15/", RIGHT);
        PrimaryView day = topView();
        // Restoring adds the message to sms/Sent under the next number, 2.txt, with the backup
        // file's text.
        choose("09-30-00.sms", RIGHT);
        assertEquals("Сообщение восстановлено", message());
        assertEquals(Arrays.asList("1.txt", "2.txt"), sorted(new File(sms, "Sent")));
        assertEquals(SENT_1, read(new File(sms, "Sent/2.txt")));
        key(CLEAR);
        // A file that is not a message gives the error and adds nothing; CLEAR then returns to the
        // same day view.
        choose("10-00-00.SMS", RIGHT);
        assertEquals("Ошибка восстановления", message());
        assertEquals(Arrays.asList("1.txt", "2.txt"), sorted(new File(sms, "Sent")));
        key(CLEAR);
        assertSame(day, topView());
    }

    /** The message shown once the backup has ended and taken its progress message away. */
    static String result() throws Exception {
        // Waits up to 250 × 20 ms (five seconds) while the progress message is still shown.
        for (int i = 0; i < 250 && "Сохранение сообщений...".equals(message()); i++) Thread.sleep(20);
        return message();
    }

    static int timers() {
        int n = 0;
        // Counts live threads whose names start with "Timer-", the default naming of
        // java.util.Timer threads.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void backupWithoutTheMessageStoreReportsTheError() throws Exception {
        delete(sms);
        open("SMS backup");
        assertEquals("Ошибка сохранения", result());
    }

    @Test
    public void backupReportsAMessageItCouldNotReadAndSavesTheOthers() throws Exception {
        // An unreadable message makes the backup report an error, but the others are still saved.
        write(new File(sms, "Inbox/3.txt"), "не сообщение");
        open("SMS backup");
        assertEquals("Ошибка сохранения", result());
        assertTrue(new File(root, "Sent/2010-Mar-15/09-30-00.sms").exists());
    }

    @Test
    public void backupEndsItsTimerThread() throws Exception {
        Message.hideMessage(); // the messages' own timer thread is there before
        int before = timers();
        open("SMS backup");
        result();
        // Gives the backup's timer thread up to two seconds to end.
        for (int i = 0; i < 100 && timers() > before; i++) Thread.sleep(20);
        assertEquals(before, timers());
    }

    static List<String> sorted(File dir) {
        List<String> l = new ArrayList<String>(Arrays.asList(dir.list()));
        Collections.sort(l);
        return l;
    }
}
