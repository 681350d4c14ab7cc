// Stand-in for JSR-75 javax.microedition.pim.PIMList: the members of a PIM list the project calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;

    String[] getCategories() throws PIMException;

    boolean isCategory(String category) throws PIMException;

    void addCategory(String category) throws PIMException;

    boolean isSupportedField(int field);
}
