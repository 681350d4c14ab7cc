/*
 * Drives the AudioPlayer plugin through simulated key presses and checks its lists, playback
 * times, playlist files and saved settings. A class-level setup runs once and writes short WAV
 * songs with LIST/INFO tags on two drive roots, a non-audio file and a two-song playlist. Before
 * each test the settings file is removed. After each test the corelet is restarted, so the plugin
 * is destroyed before the next test. Helpers move the list focus row by row, read the running
 * playlist player out of the plugin loader's fields, and poll a condition with a timeout.
 */
package Plugins.Player;

import static org.junit.Assert.*;
import static phone.PhoneHarness.*;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import Modules.Message.Message;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.sound.sampled.*;
import org.junit.*;

/** AudioPlayer's jobs, by keys on the phone; songs are short silent WAV files with LIST/INFO tags. */
public class AudioPlayerTest {
    /**
     * Key codes for key(), named by the key they press; digit and sign keys are sent as plain
     * chars instead.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_L = -6, SOFT_R = -7;
    static File audio, settings;

    @BeforeClass
    public static void songs() throws Exception {
        start();
        // One song sits in a sub folder and has an upper-case extension, so the song list is
        // checked across folders and extension case.
        audio = new File(fsRoot(), "c/mobile/audio");
        new File(audio, "sub").mkdirs();
        wav(new File(audio, "Alpha.wav"), 2, "Alpha Song", "Artist A", "Album A");
        wav(new File(audio, "sub/Beta.WAV"), 2, "Beta Song", "Artist B", "Album B");
        // Gamma lasts 30 seconds, so it keeps playing while tests pause, wind or hide it; the
        // two-second songs end soon enough for the auto-advance tests.
        wav(new File(audio, "Gamma.wav"), 30, "Gamma Song", "Artist C", "Album C");
        new File(fsRoot(), "c/Corelet/Playlist").mkdirs();
        // Playlist format as the player reads and writes it: one absolute phone path per line,
        // each ending in a newline.
        Files.write(new File(fsRoot(), "c/Corelet/Playlist/Two.mvpl").toPath(), "/c/mobile/audio/Alpha.wav\n/c/mobile/audio/sub/Beta.WAV\n".getBytes());
        // An empty non-audio file that must not be listed among the songs.
        new FileOutputStream(new File(audio, "notes.txt")).close();
        settings = new File(fsRoot(), "c/Corelet/AudioPlayer.mvst");
        // A song on the b drive, which is listed only after the disk option is switched to the
        // memory card.
        new File(fsRoot(), "b/mobile/audio").mkdirs();
        wav(new File(fsRoot(), "b/mobile/audio/Delta.wav"), 2, "Delta Song", "Artist D", "Album D");
    }

    @Before
    public void defaults() {
        settings.delete();
    }

    /** Restarts the corelet from its menu, which destroys the plugin (playback stops, settings are written). */
    @After
    public void close() {
        // Destroying the plugin writes the settings file, so it is deleted again after the
        // restart.
        mainList();
        menu(4);
        settings.delete();
        assertFalse(PluginLoader.isAlivePluginByName("AudioPlayer"));
    }

    /** Seconds of silence with title, artist and album in a LIST/INFO chunk before the data. */
    static void wav(File f, int seconds, String title, String artist, String album) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // 8000 one-byte mono samples per second, so n is the data length in bytes; for example, 2
        // seconds gives 16000 bytes.
        int n = 8000 * seconds;
        // AudioSystem produces a plain RIFF/WAVE file whose first 12 bytes are "RIFF", the size
        // and "WAVE".
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[n]), new AudioFormat(8000, 8, 1, false, false), n),
            AudioFileFormat.Type.WAVE, o);
        byte[] w = o.toByteArray();
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes());
        String[] tags = {"INAM", title, "IART", artist, "IPRD", album};
        // Each tag is a 4-byte id, a little-endian size that counts the closing NUL, and the
        // value. A pad byte follows an odd size so the next tag starts at an even offset. For
        // example, "Alpha Song" plus NUL is 11 bytes, so the size is 11 and one pad byte follows.
        for (int i = 0; i < tags.length; i += 2) {
            byte[] v = (tags[i + 1] + "\0").getBytes("ISO-8859-1");
            info.write(tags[i].getBytes());
            le(info, v.length);
            info.write(v, 0, v.length);
            if (v.length % 2 == 1) info.write(0);
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write("RIFF".getBytes());
        // The RIFF size counts everything after its own 8-byte header. That is the old body
        // (w.length − 8) plus the 8-byte LIST header plus the INFO body, which sums to w.length +
        // info.size().
        le(r, w.length + info.size());
        // Bytes 8 to 11 of the written file are the "WAVE" form type, copied right after the new
        // size.
        r.write(w, 8, 4);
        r.write("LIST".getBytes());
        le(r, info.size());
        info.writeTo(r);
        // Everything from offset 12 of the original follows the LIST chunk, so the tags come
        // before the format and data chunks.
        r.write(w, 12, w.length - 12);
        Files.write(f.toPath(), r.toByteArray());
    }

    static void le(OutputStream o, int v) throws IOException {
        // Writes v least significant byte first; OutputStream.write(int) keeps only the low 8 bits
        // of each shifted value.
        for (int i = 0; i < 4; i++) o.write(v >> (8 * i));
    }

    /** Moves the list focus down to the row. */
    static void focus(String row) {
        // Compares the focused row's text with the wanted row and presses DOWN at most 20 times;
        // if the row never gets focus it stops without an error.
        for (int i = 0; i < 20 && !row.equals(rows(topView()).get(((ListDialogBase) topView()).getCurrentItemIdx())); i++) key(DOWN);
    }

    static void pick(String row) {
        focus(row);
        key(SELECT);
    }

    static CurrentPlaylistPlayer player() {
        // Walks PluginLoader's vNormalPlugins through the harness's field() helper and returns the
        // apCurPlPlayer of the plugin named AudioPlayer, or null when that plugin is not loaded.
        for (Object p : (java.util.Vector) field(PluginLoader.class, "vNormalPlugins"))
            if ("AudioPlayer".equals(field(p, "sName"))) return (CurrentPlaylistPlayer) field(field(p, "ubPlugin"), "apCurPlPlayer");
        return null;
    }

    static void waitFor(String what, java.util.function.BooleanSupplier c) throws InterruptedException {
        // Polls every 50 ms, up to 100 times (about five seconds). It then asserts once more, so a
        // timeout fails with the given text.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(what, c.getAsBoolean());
        settle();
    }

    /**
     * Drops the folders and the extension; "/c/mobile/audio/sub/Beta.WAV" gives "Beta".
     */
    static String name(String path) { return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')); }

    @Test
    public void listsSongsOfAllFoldersWithoutExtension() {
        open("AudioPlayer");
        assertEquals("[Все песни, Ваши плейлисты]", rows(topView()).toString());
        pick("Все песни");
        assertEquals("Все песни", title(topView()));
        List<String> songs = rows(topView());
        // Sorted because the test does not depend on the order of the rows.
        Collections.sort(songs);
        assertEquals("[Alpha, Beta, Gamma]", songs.toString());
    }

    @Test
    public void playsSongWithItsTagsAndTimesThenTheNext() throws Exception {
        open("AudioPlayer");
        pick("Все песни");
        List<String> songs = rows(topView());
        // The position is kept so the next song can be found as the following row, wrapping to the
        // first.
        int i = songs.indexOf("Alpha");
        pick("Alpha");
        assertTrue(topView() instanceof CurrentSongView);
        assertEquals("[Artist A, Alpha Song, Album A]", Arrays.toString((String[]) field(topView(), "sStrings")));
        CurrentPlaylistPlayer p = player();
        // The three values are played time, song length and remaining time with a minus sign:
        // 00:00 of 00:02 at the start, and 00:01 with -00:01 left after 1.1 seconds.
        assertEquals("00:00 00:02 -00:02", p.getTime() + " " + p.getAllTime() + " " + p.getElapcedTime());
        Thread.sleep(1100);
        assertEquals("00:01 00:02 -00:01", p.getTime() + " " + p.getAllTime() + " " + p.getElapcedTime());
        // Wraps with the modulo; if Alpha is the last of three rows, (2 + 1) % 3 = 0 picks the
        // first row.
        String next = songs.get((i + 1) % songs.size());
        waitFor("next song", () -> name(p.getCurrentSong()).equals(next));
        assertTrue(Arrays.toString((String[]) field(topView(), "sStrings")).contains(next + " Song"));
    }

    @Test
    public void songViewKeysPauseWindSkipAndSetVolume() throws Exception {
        open("AudioPlayer");
        pick("Все песни");
        pick("Gamma");
        CurrentPlaylistPlayer p = player();
        // UP pauses, so the time stays the same over 1.1 seconds; the second UP resumes play.
        key(UP);
        String paused = p.getTime();
        Thread.sleep(1100);
        assertEquals(paused, p.getTime());
        key(UP);
        // Holding RIGHT for 1.7 seconds winds forward, and holding LEFT winds back. Comparing the
        // strings works because "mm:ss" is zero-padded.
        hold(RIGHT, 1700);
        assertTrue(p.getTime(), p.getTime().compareTo("00:04") >= 0);
        hold(LEFT, 1700);
        assertTrue(p.getTime(), p.getTime().compareTo("00:04") <= 0);
        assertEquals("Gamma", name(p.getCurrentSong()));
        int v = p.getVolume();
        // '-' and '7' together lower the volume by two and show the volume indicator; '+' and '1'
        // bring it back.
        key('-');
        key('7');
        assertEquals(v - 2, p.getVolume());
        assertTrue((Boolean) field(topView(), "csvShowVolume"));
        key('+');
        key('1');
        assertEquals(v, p.getVolume());
        // A short RIGHT skips to another song, LEFT returns to Gamma, and SOFT_R stops the player
        // and goes back to the song list.
        key(RIGHT);
        assertNotEquals("Gamma", name(p.getCurrentSong()));
        key(LEFT);
        assertEquals("Gamma", name(p.getCurrentSong()));
        key(SOFT_R);
        assertFalse(p.isPlayerAlive());
        assertEquals("Все песни", title(topView()));
    }

    @Test
    public void createsOpensPlaysAndDeletesPlaylist() throws Exception {
        open("AudioPlayer");
        pick("Все песни");
        // menu(0) opens playlist creation. SELECT edits the name, SOFT_R ends typing, and DOWN
        // with SELECT opens the song choice. SOFT_L confirms the songs, and the next SOFT_R writes
        // the file.
        menu(0);
        assertEquals("Создание плейлиста", title(topView()));
        key(SELECT);
        for (char c : "rock".toCharArray()) typeChar(c);
        key(SOFT_R);
        key(DOWN);
        key(SELECT);
        pick("Gamma");
        key(SOFT_L);
        assertEquals("[Имя: rock, Песни: Gamma]", rows(topView()).toString());
        key(SOFT_R);
        File list = new File(fsRoot(), "c/Corelet/Playlist/rock.mvpl");
        assertEquals("/c/mobile/audio/Gamma.wav\n", new String(Files.readAllBytes(list.toPath())));
        assertEquals("Все песни", title(topView()));
        key(SOFT_L);
        pick("Ваши плейлисты");
        pick("rock");
        assertEquals("[Gamma]", rows(topView()).toString());
        // SOFT_R in a playlist's song list starts playing it.
        key(SOFT_R);
        assertEquals("Gamma", name(player().getCurrentSong()));
        key(SOFT_L);
        key(SOFT_L);
        focus("rock");
        // menu(2) on the focused playlist, then SOFT_L, removes both the file and its row.
        menu(2);
        key(SOFT_L);
        assertFalse(list.exists());
        assertFalse(rows(topView()).contains("rock"));
    }

    @Test
    public void playlistWithoutNameOrSongsIsRefused() throws Exception {
        open("AudioPlayer");
        pick("Все песни");
        menu(0);
        // Saving with no name shows a message, which key(-8) closes. The first SOFT_R below leaves
        // the name editor, and the second tries to save with no songs.
        key(SOFT_R);
        assertTrue(topView() instanceof Message);
        assertEquals("Не введено имя", message());
        key(-8);
        key(SELECT);
        typeChar('x');
        key(SOFT_R);
        key(SOFT_R);
        assertEquals("Не выбраны песни", message());
        key(-8);
        assertFalse(new File(fsRoot(), "c/Corelet/Playlist/x.mvpl").exists());
    }

    @Test
    public void optionsTakeEffectAndAreKeptAfterRestart() throws Exception {
        open("AudioPlayer");
        menu(0);
        assertEquals("Опции плеера", title(topView()));
        // SELECT toggles the focused option, and SOFT_L leaves the options; menu(1) then opens the
        // disk choice.
        key(SELECT);
        key(SOFT_L);
        menu(1);
        pick("Карта памяти");
        key(SOFT_L);
        // The settings file is written as soon as the disk choice is confirmed.
        assertEquals("10001", new String(Files.readAllBytes(settings.toPath())));
        key(']');
        menu(4);
        // After the restart, the kept options apply: SOFT_L on the first view goes to the main
        // list while the plugin stays alive.
        open("AudioPlayer");
        key(SOFT_L);
        assertTrue(topView() instanceof ListFormatter);
        assertTrue(PluginLoader.isAlivePluginByName("AudioPlayer"));
    }

    @Test
    public void hiddenPlayerKeepsPlayingAndComesBackThenExitStopsIt() throws Exception {
        open("AudioPlayer");
        pick("Все песни");
        pick("Gamma");
        // menu(1) hides the player and shows the main list, but the song keeps playing, as the
        // changing time shows.
        menu(1);
        assertTrue(topView() instanceof ListFormatter);
        CurrentPlaylistPlayer p = player();
        String t = p.getTime();
        Thread.sleep(1100);
        assertNotEquals(t, p.getTime());
        pick("AudioPlayer");
        assertTrue(topView() instanceof CurrentSongView);
        key(SOFT_L);
        key(SOFT_L);
        // While a player exists, the top menu has two more rows, for the current song and for
        // stopping the player.
        assertEquals("[Все песни, Ваши плейлисты, Текущая песня, Остановить плеер]", rows(topView()).toString());
        key(SOFT_L);
        assertFalse(PluginLoader.isAlivePluginByName("AudioPlayer"));
        assertFalse(p.isPlayerAlive());
    }

    @Test
    public void endOfPlaylistStopsUnlessRepeatIsOn() throws Exception {
        open("AudioPlayer");
        pick("Ваши плейлисты");
        pick("Two");
        assertEquals("[Alpha, Beta]", rows(topView()).toString());
        pick("Beta");
        CurrentPlaylistPlayer p = player();
        // Starting from Beta, the last song of Two, play stops at the end of the list and the
        // playlist view is shown; with the repeat option on, play wraps to Alpha.
        waitFor("stopped", () -> !p.isPlayerAlive());
        assertEquals("Two", title(topView()));
        menu(0);
        pick("Повторять плейлист");
        key(SOFT_L);
        pick("Beta");
        waitFor("wrapped", () -> name(p.getCurrentSong()).equals("Alpha"));
    }

    @Test
    public void diskSwitchListsTheCardSongs() {
        open("AudioPlayer");
        menu(1);
        pick("Карта памяти");
        key(SOFT_L);
        pick("Все песни");
        // After the disk switch, only songs from the b drive are listed.
        assertTrue(rows(topView()).toString(), rows(topView()).contains("Delta") && !rows(topView()).contains("Alpha"));
    }

    @Test
    public void autoAdvanceSkipsAMissingSong() throws Exception {
        File gap = new File(fsRoot(), "c/Corelet/Playlist/Gap.mvpl");
        // The middle path points to no file, so auto-advance from Alpha must pass it and reach
        // Beta.
        Files.write(gap.toPath(), "/c/mobile/audio/Alpha.wav\n/c/mobile/audio/Gone.wav\n/c/mobile/audio/sub/Beta.WAV\n".getBytes());
        try {
            open("AudioPlayer");
            pick("Ваши плейлисты");
            pick("Gap");
            pick("Alpha");
            CurrentPlaylistPlayer p = player();
            waitFor("skipped to Beta", () -> name(p.getCurrentSong()).equals("Beta"));
        } finally {
            // Deleted even when the test fails, so later playlist lists do not show Gap.
            gap.delete();
        }
    }
}
