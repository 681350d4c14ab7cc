package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for the phone's media engine (JSR-135 VolumeControl): a level from 0 to 100 and a
 * mute switch. The stand-in plays silently, so the level is only kept and reported.
 */
public interface VolumeControl extends Control {
    void setMute(boolean mute);

    int setLevel(int level);

    int getLevel();
}
