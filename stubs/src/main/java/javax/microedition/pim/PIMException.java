// Stand-in for JSR-75 javax.microedition.pim.PIMException: the checked error of the phone's PIM store.
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
