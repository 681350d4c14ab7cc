package javax.microedition.media;

/**
 * Stand-in for the phone's media engine (JSR-135 Control): the marker type of the controls a
 * Player hands out by name. It replaces MicroEmulator's copy so the stand-in set is one whole.
 */
public interface Control {
}
