package javax.microedition.media;

/**
 * Stand-in for the phone's media engine (JSR-135 Player): the states and calls the project
 * uses. Times are in microseconds. Made by Manager; see ClockPlayer for how it plays.
 */
public interface Player extends Controllable {
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    int CLOSED = 0;
    long TIME_UNKNOWN = -1L;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    long setMediaTime(long now) throws MediaException;

    long getMediaTime();

    int getState();

    long getDuration();

    void addPlayerListener(PlayerListener listener);
}
