// Stand-in for JSR-75 javax.microedition.pim.ContactList: the phone's contact list, kept as two plain
// UTF-8 text files in the device store <user.home>/.microemulator/device/, read when a list is opened
// and rewritten by every change, so they last between runs and can be seeded or read by hand:
//
// categories.txt: one category name a line.
// contacts.txt:   contacts one after another, separated by a blank line. Each line of a contact is
//   <field>[/<attributes>]=<value>   one value of a field (decimal field id, e.g. 105 formatted name,
//                                    115 TEL, 100 ADDR, 101 BIRTHDAY; attributes a decimal int,
//                                    0 when left out); a field's values keep their order (index 0 first)
//   cat=<category>                   the contact belongs to that category
// Values of 100 (ADDR) and 106 (NAME) are string arrays: elements separated by ';', an empty element
// is null. Values of 101 (BIRTHDAY) and 114 (REVISION) are dates in UTC: yyyy-MM-dd, or
// yyyy-MM-dd HH:mm:ss, or milliseconds. Other values are text. In values "\n" is a line break, "\;"
// a ';' inside an array element and "\\" a backslash. Lines starting with '#' are comments.
// Example:
//   105=Иван Петров
//   115/8=+79161234567
//   100=;;ул. Ленина, 1;Москва;;101000;Россия
//   101=1980-05-17
//   cat=Друзья
package javax.microedition.pim;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class ContactList implements PIMList {
    private static final Object STORE_LOCK = new Object();

    private final Vector contacts = new Vector();
    private final Vector categories = new Vector();

    ContactList() throws PIMException {
        synchronized (STORE_LOCK) {
            for (String line : readLines("categories.txt"))
                if (line.length() > 0 && !line.startsWith("#"))
                    categories.addElement(line);
            Contact contact = null;
            for (String line : readLines("contacts.txt")) {
                if (line.startsWith("#"))
                    continue;
                if (line.trim().length() == 0) {
                    contact = null;
                    continue;
                }
                if (contact == null) {
                    contact = new Contact(this);
                    contacts.addElement(contact);
                }
                parseLine(contact, line);
            }
        }
    }

    public Enumeration items() throws PIMException {
        // A copy, so contacts can be removed while the enumeration runs.
        return ((Vector) contacts.clone()).elements();
    }

    public void close() throws PIMException {
        // Every change is already written to the store.
    }

    public String[] getCategories() throws PIMException {
        String[] result = new String[categories.size()];
        categories.copyInto(result);
        return result;
    }

    public boolean isCategory(String category) throws PIMException {
        return categories.contains(category);
    }

    public void addCategory(String category) throws PIMException {
        if (!categories.contains(category)) {
            categories.addElement(category);
            save();
        }
    }

    /** Every field id can be stored on this phone. */
    public boolean isSupportedField(int field) {
        return true;
    }

    /** A new contact, stored in the list by its commit(). */
    public Contact createContact() {
        return new Contact(this);
    }

    public void removeContact(Contact contact) throws PIMException {
        contacts.removeElement(contact);
        save();
    }

    void commit(Contact contact) throws PIMException {
        if (!contacts.contains(contact))
            contacts.addElement(contact);
        save();
    }

    private static File store(String name) {
        return new File(new File(System.getProperty("user.home"), ".microemulator"), "device/" + name);
    }

    private static List<String> readLines(String name) throws PIMException {
        File f = store(name);
        try {
            return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new Vector<String>();
        } catch (IOException e) {
            throw new PIMException("cannot read " + f + ": " + e);
        }
    }

    private void save() throws PIMException {
        StringBuilder cats = new StringBuilder();
        for (int i = 0; i < categories.size(); i++)
            cats.append(categories.elementAt(i)).append('\n');
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            Contact c = (Contact) contacts.elementAt(i);
            if (i > 0)
                text.append('\n');
            for (int j = 0; j < c.values.size(); j++) {
                Object[] v = (Object[]) c.values.elementAt(j);
                int field = ((Integer) v[0]).intValue();
                int attributes = ((Integer) v[1]).intValue();
                text.append(field);
                if (attributes != 0)
                    text.append('/').append(attributes);
                text.append('=').append(format(field, v[2])).append('\n');
            }
            for (int j = 0; j < c.categories.size(); j++)
                text.append("cat=").append(c.categories.elementAt(j)).append('\n');
        }
        synchronized (STORE_LOCK) {
            write("categories.txt", cats.toString());
            write("contacts.txt", text.toString());
        }
    }

    private static void write(String name, String text) throws PIMException {
        File f = store(name);
        File tmp = new File(f.getPath() + ".tmp");
        try {
            f.getParentFile().mkdirs();
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new PIMException("cannot write " + f + ": " + e);
        }
    }

    static boolean isArrayField(int field) {
        return field == 100 || field == 106;
    }

    static boolean isDateField(int field) {
        return field == 101 || field == 114;
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    private static String format(int field, Object value) {
        if (value instanceof String[]) {
            String[] parts = (String[]) value;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0)
                    b.append(';');
                if (parts[i] != null)
                    b.append(escape(parts[i]).replace(";", "\\;"));
            }
            return b.toString();
        }
        if (value instanceof Long) {
            long ms = ((Long) value).longValue();
            if (ms % 86400000L == 0)
                return dateFormat("yyyy-MM-dd").format(new Date(ms));
            if (ms % 1000L == 0)
                return dateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
            return Long.toString(ms);
        }
        return escape((String) value);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n");
    }

    private static void parseLine(Contact contact, String line) throws PIMException {
        int eq = line.indexOf('=');
        if (eq < 0)
            throw new PIMException("contacts.txt: no '=' in: " + line);
        String key = line.substring(0, eq).trim();
        String value = line.substring(eq + 1);
        if (key.equals("cat")) {
            contact.categories.addElement(value);
            return;
        }
        try {
            int slash = key.indexOf('/');
            int field = Integer.parseInt(slash < 0 ? key : key.substring(0, slash));
            int attributes = slash < 0 ? 0 : Integer.parseInt(key.substring(slash + 1));
            Object data;
            if (isArrayField(field))
                data = splitArray(value);
            else if (isDateField(field))
                data = new Long(parseDate(value.trim()));
            else
                data = unescape(value);
            contact.values.addElement(new Object[] {new Integer(field), new Integer(attributes), data});
        } catch (NumberFormatException | ParseException e) {
            throw new PIMException("contacts.txt: bad line: " + line);
        }
    }

    private static long parseDate(String s) throws ParseException {
        if (s.matches("-?\\d+"))
            return Long.parseLong(s);
        return dateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s).getTime();
    }

    private static String unescape(String s) {
        return (String) splitEscaped(s, false).elementAt(0);
    }

    private static String[] splitArray(String s) {
        Vector parts = splitEscaped(s, true);
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            String p = (String) parts.elementAt(i);
            result[i] = p.length() == 0 ? null : p;
        }
        return result;
    }

    private static Vector splitEscaped(String s, boolean atSemicolons) {
        Vector parts = new Vector();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                b.append(next == 'n' ? '\n' : next);
            } else if (ch == ';' && atSemicolons) {
                parts.addElement(b.toString());
                b.setLength(0);
            } else {
                b.append(ch);
            }
        }
        parts.addElement(b.toString());
        return parts;
    }
}
