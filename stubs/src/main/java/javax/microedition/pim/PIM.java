// Stand-in for JSR-75 javax.microedition.pim.PIM: opens the phone's contact list, kept in the device
// store (see ContactList for the files).
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    private static final PIM INSTANCE = new PIM();

    private PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    /** Opens a fresh view of the stored contacts; only the contact list exists on this phone. */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return new ContactList();
    }
}
