package javax.microedition.media;

/**
 * Stand-in for the phone's media engine (JSR-135 PlayerListener): receives a player's events.
 * The stand-in sends END_OF_MEDIA, with the media time in microseconds as a Long.
 */
public interface PlayerListener {
    String END_OF_MEDIA = "endOfMedia";

    void playerUpdate(Player player, String event, Object eventData);
}
