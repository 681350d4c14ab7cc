package javax.microedition.media;

/**
 * Stand-in for the phone's media engine (JSR-135 Controllable): looks up a control by name,
 * such as "VolumeControl" or "MetaDataControl".
 */
public interface Controllable {
    Control getControl(String controlType);
}
