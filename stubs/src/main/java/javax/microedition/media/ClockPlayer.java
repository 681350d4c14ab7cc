package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the phone's media player (the JSR-135 Player that Manager makes). It plays
 * silently by the clock: the media time runs while the player is started, and END_OF_MEDIA is
 * sent when it reaches the duration. It is also its own VolumeControl (level 0..100, kept and
 * reported, never heard) and MetaDataControl.
 * Duration, from the bytes of the file:
 * - MIDI ("MThd") through javax.sound.midi;
 * - WAV, AU, AIFF through javax.sound.sampled (frames / frame rate);
 * - MP3 from the bit rate of its first frame, as if the whole file had that rate (exact for
 *   constant bit rate files, an estimate otherwise);
 * - anything else (M4A, MP4, AMR, ...) is TIME_UNKNOWN: it plays until it is stopped.
 * Metadata: "title", "author" and "album" from the INAM, IART and IPRD entries of a WAV LIST/INFO
 * chunk, one byte a character, cut at the first NUL. Events go to the listeners on the clock's
 * own thread.
 */
final class ClockPlayer implements Player, VolumeControl, MetaDataControl {
    private static final Timer CLOCK = new Timer("media clock", true);
    private static final String[] INFO_IDS = {"INAM", "IART", "IPRD"};
    private static final String[] INFO_KEYS = {"title", "author", "album"};

    private final long duration;
    private final Hashtable info = new Hashtable();
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long position;
    private long startedAt;
    private TimerTask end;
    private int level = 100;

    ClockPlayer(byte[] data) {
        duration = durationOf(data);
        readWavInfo(data);
    }

    public synchronized void realize() throws MediaException {
        live();
        if (state == UNREALIZED)
            state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED)
            state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED)
            return;
        if (duration != TIME_UNKNOWN && position >= duration)
            position = 0;
        run();
    }

    public synchronized void stop() throws MediaException {
        live();
        pause();
    }

    public synchronized void deallocate() {
        live();
        pause();
        if (state > REALIZED)
            state = REALIZED;
    }

    public synchronized void close() {
        halt();
        state = CLOSED;
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        live();
        if (state == UNREALIZED)
            throw new IllegalStateException("Player is unrealized");
        if (now < 0)
            now = 0;
        if (duration != TIME_UNKNOWN && now > duration)
            now = duration;
        position = now;
        if (state == STARTED) {
            halt();
            run();
        }
        return now;
    }

    public synchronized long getMediaTime() {
        long t = position;
        if (state == STARTED)
            t += (System.currentTimeMillis() - startedAt) * 1000L;
        return duration != TIME_UNKNOWN && t > duration ? duration : t;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized Control getControl(String type) {
        live();
        if (type.endsWith("VolumeControl") || type.endsWith("MetaDataControl"))
            return this;
        return null;
    }

    public synchronized void setMute(boolean mute) {
    }

    public synchronized int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public synchronized int getLevel() {
        return level;
    }

    public String[] getKeys() {
        Vector keys = new Vector();
        for (int i = 0; i < INFO_KEYS.length; i++)
            if (info.containsKey(INFO_KEYS[i]))
                keys.addElement(INFO_KEYS[i]);
        String[] out = new String[keys.size()];
        keys.copyInto(out);
        return out;
    }

    public String getKeyValue(String key) {
        return (String) info.get(key);
    }

    private void live() {
        if (state == CLOSED)
            throw new IllegalStateException("Player is closed");
    }

    /** Starts the clock from position and, with a known duration, books END_OF_MEDIA. */
    private void run() {
        startedAt = System.currentTimeMillis();
        state = STARTED;
        if (duration == TIME_UNKNOWN)
            return;
        end = new TimerTask() {
            public void run() {
                ended(this);
            }
        };
        CLOCK.schedule(end, (duration - position + 999) / 1000);
    }

    /** A started player keeps its media time and goes back to PREFETCHED. */
    private void pause() {
        if (state == STARTED) {
            position = getMediaTime();
            halt();
            state = PREFETCHED;
        }
    }

    private void halt() {
        if (end != null)
            end.cancel();
        end = null;
    }

    private void ended(TimerTask task) {
        synchronized (this) {
            if (task != end || state != STARTED)
                return;
            end = null;
            position = duration;
            state = PREFETCHED;
        }
        Object[] to = new Object[listeners.size()];
        listeners.copyInto(to);
        for (int i = 0; i < to.length; i++) {
            try {
                ((PlayerListener) to[i]).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static long durationOf(byte[] d) {
        try {
            if (ascii(d, 0, 4).equals("MThd"))
                return MidiSystem.getSequence(new ByteArrayInputStream(d)).getMicrosecondLength();
            AudioFileFormat f = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(d));
            float rate = f.getFormat().getFrameRate();
            if (f.getFrameLength() > 0 && rate > 0)
                return (long) (f.getFrameLength() * 1000000.0 / rate);
            return TIME_UNKNOWN;
        } catch (Exception e) {
            return mp3Duration(d);
        }
    }

    private static final int[] MPEG1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Size of the audio frames over the bit rate of the first MPEG layer III frame header. */
    private static long mp3Duration(byte[] d) {
        int p = 0, len = d.length;
        if (ascii(d, 0, 3).equals("ID3") && len > 10)
            p = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f))
                    + ((d[5] & 0x10) != 0 ? 10 : 0);
        if (len >= 128 && ascii(d, len - 128, 3).equals("TAG"))
            len -= 128;
        for (int stop = Math.min(len - 4, p + 65536); p < stop; p++) {
            int b1 = d[p + 1] & 0xff, b2 = d[p + 2] & 0xff;
            if ((d[p] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1 || (b2 >> 4) == 15)
                continue;
            int version = (b1 >> 3) & 3;
            if (version == 1 || (b2 >> 4) == 0)
                continue;
            int kbps = (version == 3 ? MPEG1_L3 : MPEG2_L3)[b2 >> 4];
            return (len - p) * 8000L / kbps;
        }
        return TIME_UNKNOWN;
    }

    private void readWavInfo(byte[] d) {
        if (!ascii(d, 0, 4).equals("RIFF") || !ascii(d, 8, 4).equals("WAVE"))
            return;
        for (int p = 12; p + 8 <= d.length;) {
            int size = Math.min(le32(d, p + 4), d.length - p - 8), body = p + 8;
            if (size < 0)
                return;
            if (ascii(d, p, 4).equals("LIST") && ascii(d, body, 4).equals("INFO")) {
                for (int q = body + 4; q + 8 <= body + size;) {
                    int n = Math.min(le32(d, q + 4), body + size - q - 8);
                    if (n < 0)
                        break;
                    for (int k = 0; k < INFO_IDS.length; k++) {
                        String value = n > 0 && ascii(d, q, 4).equals(INFO_IDS[k]) ? zstring(d, q + 8, n) : "";
                        if (value.length() > 0)
                            info.put(INFO_KEYS[k], value);
                    }
                    q += 8 + n + (n & 1);
                }
            }
            p = body + size + (size & 1);
        }
    }

    private static String ascii(byte[] d, int off, int n) {
        return off + n <= d.length ? new String(d, off, n, StandardCharsets.ISO_8859_1) : "";
    }

    private static String zstring(byte[] d, int off, int n) {
        String s = ascii(d, off, n);
        int nul = s.indexOf(0);
        return (nul < 0 ? s : s.substring(0, nul)).trim();
    }

    private static int le32(byte[] d, int off) {
        return (d[off] & 0xff) | (d[off + 1] & 0xff) << 8 | (d[off + 2] & 0xff) << 16 | (d[off + 3] & 0xff) << 24;
    }
}
