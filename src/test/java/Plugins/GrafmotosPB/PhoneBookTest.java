/*
 * Seeds the phone's contact store through its text files, then drives PhoneBook with keys to back
 * up, restore and delete contacts. Each test checks the notices, the exact backup bytes and the
 * store afterwards. runJob answers the question and waits for the job's closing notice. contacts()
 * and categories() read the store through the PIM API, so results are compared as PhoneBook sees
 * them. seed() rewrites both files and deletes the backup before every test, and back() returns to
 * the plugin list after it.
 */
package Plugins.GrafmotosPB;

import static org.junit.Assert.*;
import static phone.PhoneHarness.*;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import Modules.Message.Message;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 4: PhoneBook backs up, restores and deletes the phone's contacts, driven by the phone's keys. */
public class PhoneBookTest {
    static final int UP = -1, DOWN = -2, LEFT = -6, RIGHT = -7, CLEAR = -8;
    /**
     * Text for contacts.txt has one "key=value" line per field and a blank line between contacts:
     * here a full contact and one with only a name and phone. The "/8" after the phone key comes
     * back as the int 8 in the backup, and the escaped semicolon in the address comes back as "ул.
     * Ленина; 1".
     */
    static final String CONTACTS = "105=Иван Петров\n115/8=+79161234567\n103=ivan@example.org\n108=Коллега\n"
        + "100=;;ул. Ленина\\; 1;Москва;;101000;Россия\n101=1980-05-17\n16777223=доп1\n16777217=доп2\n16777222=доп3\n"
        + "cat=Друзья\n\n105=Anna\n115=123\n";
    /**
     * These are the string fields contacts() reads for each contact, the same keys that CONTACTS
     * uses.
     */
    static final int[] FIELDS = {105, Contact.TEL, Contact.EMAIL, Contact.NOTE, 16777223, 16777217, 16777222};

    File backup;

    @Before
    public void seed() throws Exception {
        start();
        backup = new File(fsRoot(), "c/GrafmotosPB.pbk");
        // No backup may be left from an earlier test, because the restore tests expect "Копия не
        // найдена" when none was saved.
        backup.delete();
        store("contacts.txt", CONTACTS);
        store("categories.txt", "Друзья\nРабота\n");
    }

    static void store(String name, String text) throws Exception {
        Files.write(new File(deviceDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String stored(String name) throws Exception {
        return new String(Files.readAllBytes(new File(deviceDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** Chooses the action in row r, answers Yes, and waits for the closing notice of the job. */
    static String runJob(PhoneBook pb, int r, String item) throws Exception {
        while (pb.getCurrentItemIdx() != r) key(pb.getCurrentItemIdx() < r ? DOWN : UP);
        // RIGHT opens the question for the focused row, and LEFT answers with its first soft key,
        // "Да".
        key(RIGHT);
        assertEquals(item + "|Продолжить?", message());
        assertEquals(Arrays.asList("Да", "Нет"), softKeys(topView()));
        key(LEFT);
        // Polls for up to 10 s until a notice that does not end in "..." shows, then until
        // PhoneBook is back on top. On time-out it returns the last notice read, possibly null,
        // and the caller's assertion fails.
        long end = System.currentTimeMillis() + 10000;
        String m;
        while (((m = message()) == null || m.endsWith("...")) && System.currentTimeMillis() < end) Thread.sleep(10);
        while (topView() != pb && System.currentTimeMillis() < end) Thread.sleep(20);
        settle();
        return m;
    }

    /** Every contact of the store as its fields, as PhoneBook reads them ("" for none). */
    static List<String> contacts() throws Exception {
        List<String> all = new ArrayList<String>();
        ContactList l = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
        for (Enumeration<?> e = l.items(); e.hasMoreElements(); ) {
            Contact c = (Contact) e.nextElement();
            StringBuilder b = new StringBuilder();
            // get() turns a missing field into "", so a field the contact lacks and an empty one
            // compare equal.
            for (int f : FIELDS) b.append(f).append('=').append(get(() -> c.getString(f, 0))).append(' ');
            b.append("attr=").append(get(() -> "" + c.getAttributes(Contact.TEL, 0)));
            b.append(" addr=").append(get(() -> Arrays.toString(c.getStringArray(Contact.ADDR, 0))));
            b.append(" birthday=").append(get(() -> "" + c.getDate(Contact.BIRTHDAY, 0)));
            all.add(b.append(" cat=").append(Arrays.toString(c.getCategories())).toString());
        }
        return all;
    }

    interface Value { String get() throws Exception; }

    static String get(Value v) {
        try {
            return v.get();
        } catch (Exception e) {
            return "";
        }
    }

    static String[] categories() throws Exception {
        return ((ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY)).getCategories();
    }

    /** Back to the plugin list, whatever the test left open. */
    @After
    public void back() {
        // Presses at most six keys, stopping once the plugin list or no view is on top: CLEAR
        // closes a notice and LEFT backs out of any other view.
        for (int i = 0; i < 6 && topView() != null && !(topView() instanceof ListFormatter); i++) key(topView() instanceof Message ? CLEAR : LEFT);
    }

    @Test
    public void opensWithTitleActionsAndSoftKeys() throws Exception {
        PhoneBook pb = open("PhoneBook");
        assertEquals("Телефонная книга", title(pb));
        assertEquals(Arrays.asList("Сохранить копию", "Восстановить копию", "Удалить контакты"), rows(pb));
        assertEquals(Arrays.asList("Выход", "Выбрать"), softKeys(pb));
    }

    @Test
    public void backupWritesEveryCategoryAndContact() throws Exception {
        assertEquals("Сохранить копию|Готово", runJob(open("PhoneBook"), 0, "Сохранить копию"));
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(want);
        // The expected backup is the header int and the categories between markers, then for each
        // contact: name, phone, e-mail, note, the phone's attribute, the address between markers,
        // the birthday as UTC-midnight epoch milliseconds, the category and the three extra
        // fields.
        d.writeInt(0x50420001);
        for (String s : new String[] {"CATEGORIES/", "Друзья", "Работа", "/CATEGORIES", "ENTRIES/",
                "Иван Петров", "+79161234567", "ivan@example.org", "Коллега"}) d.writeUTF(s);
        d.writeInt(8);
        for (String s : new String[] {"ADDRESS/", "", "", "ул. Ленина; 1", "Москва", "", "101000", "Россия", "/ADDRESS"}) d.writeUTF(s);
        d.writeLong(LocalDate.of(1980, 5, 17).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        for (String s : new String[] {"Друзья", "доп1", "доп2", "доп3", "Anna", "123", "", ""}) d.writeUTF(s);
        // Anna has no phone attribute, address or birthday, so the backup holds 0, an empty
        // address block and Long.MIN_VALUE.
        d.writeInt(0);
        d.writeUTF("ADDRESS/");
        d.writeUTF("/ADDRESS");
        d.writeLong(Long.MIN_VALUE);
        for (String s : new String[] {"", "", "", "", "/ENTRIES"}) d.writeUTF(s);
        assertArrayEquals(want.toByteArray(), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void deleteRemovesEveryContactAndKeepsCategories() throws Exception {
        assertEquals("Удалить контакты|Готово", runJob(open("PhoneBook"), 2, "Удалить контакты"));
        assertEquals(new ArrayList<String>(), contacts());
        assertArrayEquals(new String[] {"Друзья", "Работа"}, categories());
    }

    @Test
    public void restoreReplacesTheContactsWithTheBackupFieldForField() throws Exception {
        List<String> before = contacts();
        PhoneBook pb = open("PhoneBook");
        runJob(pb, 0, "Сохранить копию");
        // After the backup the store is swapped for one contact and one category, so only the
        // restore can bring the seeded contacts back.
        store("contacts.txt", "105=Zed\n115=999\ncat=Работа\n");
        store("categories.txt", "Работа\n");
        assertEquals("Восстановить копию|Готово", runJob(pb, 1, "Восстановить копию"));
        assertEquals(before, contacts());
        // Работа, already in the store, stays first, and Друзья from the backup is added after it.
        assertArrayEquals(new String[] {"Работа", "Друзья"}, categories());
    }

    @Test
    public void restoreAddsNoFieldTheContactDidNotHave() throws Exception {
        PhoneBook pb = open("PhoneBook");
        runJob(pb, 0, "Сохранить копию");
        runJob(pb, 1, "Восстановить копию");
        // contacts.txt must match CONTACTS byte for byte, so Anna's empty e-mail, note and address
        // and her missing birthday are not written as fields.
        assertEquals(CONTACTS, stored("contacts.txt"));
    }

    @Test
    public void restoreKeepsTheFieldsAfterOneThatFails() throws Exception {
        // Семья is not in categories.txt, so it does not come back. доп1, which the backup stores
        // after the category, must still be restored.
        store("contacts.txt", "105=Zed\n115=999\n16777223=доп1\ncat=Семья\n");
        PhoneBook pb = open("PhoneBook");
        runJob(pb, 0, "Сохранить копию");
        runJob(pb, 1, "Восстановить копию");
        assertEquals("105=Zed\n115=999\n16777223=доп1\n", stored("contacts.txt"));
    }

    @Test
    public void restoreOfAFileThatIsNoBackupKeepsContacts() throws Exception {
        List<String> before = contacts();
        // A file that does not start with the backup header counts as no backup.
        Files.write(backup.toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));
        assertEquals("Восстановить копию|Копия не найдена", runJob(open("PhoneBook"), 1, "Восстановить копию"));
        assertEquals(before, contacts());
    }

    @Test
    public void restoreWithoutBackupShowsNoticeAndKeepsContacts() throws Exception {
        List<String> before = contacts();
        assertEquals("Восстановить копию|Копия не найдена", runJob(open("PhoneBook"), 1, "Восстановить копию"));
        assertEquals(before, contacts());
    }

    @Test
    public void noClosesTheQuestionAndExitClosesThePlugin() throws Exception {
        byte[] before = Files.readAllBytes(new File(deviceDir(), "contacts.txt").toPath());
        PhoneBook pb = open("PhoneBook");
        // The two DOWN presses focus row 2, "Удалить контакты", and the second RIGHT answers
        // "Нет".
        key(DOWN);
        key(DOWN);
        key(RIGHT);
        assertEquals("Удалить контакты|Продолжить?", message());
        key(RIGHT);
        assertSame(pb, topView());
        Thread.sleep(300);
        assertArrayEquals(before, Files.readAllBytes(new File(deviceDir(), "contacts.txt").toPath()));
        // LEFT on the list is "Выход", which closes and unloads the plugin.
        key(LEFT);
        assertTrue(topView() instanceof ListFormatter);
        assertFalse(PluginLoader.isAlivePluginByName("PhoneBook"));
    }
}
