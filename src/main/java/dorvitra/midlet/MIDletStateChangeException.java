package dorvitra.midlet;

/**
 * Thrown by a MIDlet that cannot change its state as asked.
 */
public class MIDletStateChangeException extends Exception {
}
