package javax.microedition.media;

/**
 * Stand-in for the phone's media engine (JSR-135 MediaException): a player could not be made
 * or could not change state.
 */
public class MediaException extends Exception {
    public MediaException(String reason) {
        super(reason);
    }
}
