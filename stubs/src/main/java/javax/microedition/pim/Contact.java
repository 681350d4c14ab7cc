// Stand-in for JSR-75 javax.microedition.pim.Contact: one contact of the phone's contact list
// (ContactList keeps them in the device store). Values are kept per field in the order they were added.
package javax.microedition.pim;

import java.util.Vector;

public class Contact {
    public static final int ADDR = 100;
    public static final int BIRTHDAY = 101;
    public static final int EMAIL = 103;
    public static final int NOTE = 108;
    public static final int TEL = 115;

    private final ContactList list;
    /** Entries {Integer field, Integer attributes, String | String[] | Long value}. */
    final Vector values = new Vector();
    final Vector categories = new Vector();

    Contact(ContactList list) {
        this.list = list;
    }

    private Object[] value(int field, int index) {
        int n = 0;
        for (int i = 0; i < values.size(); i++) {
            Object[] v = (Object[]) values.elementAt(i);
            if (((Integer) v[0]).intValue() == field && n++ == index)
                return v;
        }
        throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
    }

    private void add(int field, int attributes, Object data, boolean kindOk) {
        if (!kindOk)
            throw new IllegalArgumentException("field " + field + " does not hold this kind of value");
        values.addElement(new Object[] {new Integer(field), new Integer(attributes), data});
    }

    public String getString(int field, int index) {
        return (String) value(field, index)[2];
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) ((String[]) value(field, index)[2]).clone();
    }

    public long getDate(int field, int index) {
        return ((Long) value(field, index)[2]).longValue();
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[1]).intValue();
    }

    public String[] getCategories() {
        String[] result = new String[categories.size()];
        categories.copyInto(result);
        return result;
    }

    public void addString(int field, int attributes, String value) {
        if (value == null)
            throw new NullPointerException();
        add(field, attributes, value, !ContactList.isArrayField(field) && !ContactList.isDateField(field));
    }

    /** At least one element must be non-null. */
    public void addStringArray(int field, int attributes, String[] value) {
        boolean filled = false;
        for (int i = 0; i < value.length; i++)
            filled |= value[i] != null;
        add(field, attributes, value.clone(), ContactList.isArrayField(field) && filled);
    }

    public void addDate(int field, int attributes, long value) {
        add(field, attributes, new Long(value), ContactList.isDateField(field));
    }

    /** The category must be one of the list's categories. */
    public void addToCategory(String category) throws PIMException {
        if (!list.isCategory(category))
            throw new PIMException("no such category: " + category);
        if (!categories.contains(category))
            categories.addElement(category);
    }

    /** Stores the contact: a new one is added to the list, a listed one is rewritten. */
    public void commit() throws PIMException {
        list.commit(this);
    }
}
