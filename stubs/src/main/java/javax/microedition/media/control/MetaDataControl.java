package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for the phone's media engine (JSR-135 MetaDataControl, which MicroEmulator lacks):
 * the keys the file carries ("title", "author", "album") and their values.
 */
public interface MetaDataControl extends Control {
    String[] getKeys();

    String getKeyValue(String key);
}
