package Plugins.Integral;

import static org.junit.Assert.*;
import static phone.PhoneHarness.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Integral, the canvas audio player, driven by keys on the phone; the steps build on each other. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntegralTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LSOFT = -6, RSOFT = -7;

    @BeforeClass
    public static void seed() throws Exception {
        start();
        File a = new File(fsRoot(), "a/mobile/audio");
        wav(new File(a, "1 Morning.wav"), 25, "Morning", "Quiet Band");
        wav(new File(a, "2 Evening.wav"), 40, "Evening", "Low Tide");
        wav(new File(a, "3 Night.wav"), 15, "Night Walk", "Moon Trio");
        new File(a, "old").mkdirs();
        wav(new File(a, "old/4 Old.wav"), 10, "Old", "Nobody");
    }

    /** Quits Integral (the last item of its menu), so the corelet's list is on top again. */
    @AfterClass
    public static void quit() throws Exception {
        if (name(canvas()).equals("InPlayer")) keys('3', UP, SELECT);
        waitFor("quit", () -> !topView().getClass().getName().startsWith("dorvitra"));
    }

    /** A silent 8 kHz mono WAV with a LIST/INFO chunk naming title and author. */
    static void wav(File f, int secs, String title, String author) throws Exception {
        f.getParentFile().mkdirs();
        byte[] t = (title + "\0").getBytes("ISO-8859-1"), au = (author + "\0").getBytes("ISO-8859-1");
        int tl = t.length + (t.length & 1), al = au.length + (au.length & 1), n = 8000 * secs;
        int list = 4 + 8 + tl + 8 + al;
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + list + 8 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
            .putShort((short) 1).putShort((short) 8);
        b.put("LIST".getBytes()).putInt(list).put("INFOINAM".getBytes()).putInt(tl).put(t).position(b.position() + tl - t.length);
        b.put("IART".getBytes()).putInt(al).put(au).position(b.position() + al - au.length);
        b.put("data".getBytes()).putInt(n);
        FileOutputStream o = new FileOutputStream(f);
        o.write(b.array());
        o.close();
    }

    /** The Integral canvas on top of the display. */
    static Object canvas() {
        return topView() == null ? null : field(topView(), "parent");
    }

    static void waitFor(String what, java.util.function.BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out: " + what + " " + topView() + " " + canvas());
            Thread.sleep(50);
        }
        settle();
    }

    static void keys(int... k) {
        for (int c : k) key(c);
    }

    static String caption(String label) {
        return (String) field(field(canvas(), label), "caption");
    }

    static Object list() {
        return field(canvas(), "list");
    }

    static Vector lines() {
        return (Vector) field(list(), "lines");
    }

    static long pos(int row) {
        return (Long) field(lines().elementAt(row), "position");
    }

    static String name(Object o) {
        return o == null ? "" : o.getClass().getSimpleName();
    }

    static Object option(String key) {
        return Plugins.Integral.inline.sys.Base.getOption(key);
    }

    static javax.microedition.media.Player player() {
        return (javax.microedition.media.Player) field(canvas(), "player");
    }

    static String playing() throws Exception {
        waitFor("playing", () -> field(canvas(), "currenttrack") != null);
        return (String) field(field(canvas(), "currenttrack"), "fullpath");
    }

    static void select(int row) {
        while ((Integer) field(list(), "selectedIndex") != row) key((Integer) field(list(), "selectedIndex") < row ? DOWN : UP);
    }

    static final String A = "/a/mobile/audio/";

    @Test
    public void t1Start() throws Exception {
        new File(fsRoot(), "b/mobile/audio").mkdirs();
        javax.sound.midi.Sequence seq = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 24);
        seq.createTrack().add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(0x80, 60, 0), 480));
        javax.sound.midi.MidiSystem.write(seq, 0, new File(fsRoot(), "b/mobile/audio/tune.mid"));
        open("Integral");
        waitFor("player", () -> name(canvas()).equals("InPlayer") && (Boolean) field(canvas(), "playlist_valid"));
        // only the MIDI file has a default extension; WAV is not one of them
        assertEquals(1, lines().size());
        assertEquals("/b/mobile/audio/tune.mid", field(lines().elementAt(0), "fullpath"));
        assertEquals("tune", field(lines().elementAt(0), "text"));
        assertNotNull(field(field(canvas(), "cClock"), "time"));
        key(SELECT); // a MIDI file plays from its stream
        assertEquals("/b/mobile/audio/tune.mid", playing());
        assertEquals("70%", caption("lVolume"));
        key('0');
    }

    @Test
    public void t2Menu() throws Exception {
        key('3');
        assertEquals("Menu", name(canvas()));
        assertEquals(6, lines().size());
        key('2'); // Player options
        assertEquals("SetupP", name(canvas()));
        key(SELECT); // Extensions
        key('m');
        keys(DOWN, SELECT); // Add: a new entry starts as "."
        assertEquals("TextEditCanvas", name(canvas()));
        keys('9', '2', '8', DOWN, DOWN, LSOFT); // W, A, V
        assertEquals(".wav", field(lines().lastElement(), "text"));
        key(LSOFT);
        assertEquals(".wav", ((String[]) option("exts"))[7]);
        keys(DOWN, SELECT, LSOFT); // Folders, OK: the menu gets "Reload playlist"
        keys(DOWN, SELECT, RSOFT); // Subdirectories on, then Back drops it
        assertEquals(0, Plugins.Integral.inline.sys.Base.getOptionIntDefault("subdirs", 0));
        key('2');
        keys(DOWN, DOWN, SELECT, LSOFT); // Subdirectories on, Save keeps it
        assertEquals(1, Plugins.Integral.inline.sys.Base.getOptionIntDefault("subdirs", 0));
        assertEquals(7, lines().size());
        // colours: the form opens on the scheme list, another scheme is picked and saved
        Object back = option("CanvasBack");
        keys('1', SELECT);
        assertEquals("SetupC", name(canvas()));
        keys(DOWN, SELECT, LSOFT, RSOFT);
        assertNotEquals(back, option("CanvasBack"));
        assertEquals(option("CanvasBack"), field(canvas(), "BACKGROUND_COLOR"));
        keys('5'); // Log...
        assertEquals("InfoListCanvas", name(canvas()));
        keys(LSOFT, '6'); // About...
        waitFor("about", () -> lines().size() > 0);
        assertTrue(field(lines().elementAt(0), "text").toString().endsWith("1.1.44 vc_plugin"));
        keys(LSOFT, '4'); // Reload playlist
        waitFor("reload", () -> name(canvas()).equals("InPlayer") && lines().size() == 5);
        assertEquals(A + "old/4 Old.wav", field(lines().elementAt(3), "fullpath"));
    }

    /** Without the "_cramps" option the colour form opens on its colour list. */
    @Test
    public void t2bColoursWithoutSchemes() throws Exception {
        java.util.Hashtable o = (java.util.Hashtable) field(Plugins.Integral.inline.sys.Base.class, "options");
        Object cramps = o.remove("_cramps");
        try {
            Object c = new Plugins.Integral.inline.SetupC((Plugins.Integral.inline.ui.HostCanvas) canvas());
            assertSame(field(c, "vColors"), field(field(c, "list"), "lines"));
        } finally {
            o.put("_cramps", cramps);
        }
    }

    /** With fewer than three scheme values a random scheme changes nothing. */
    @Test
    public void t2cRandomSchemeWithoutSchemes() throws Exception {
        Object cramps = option("_cramps"), back = option("CanvasBack");
        Plugins.Integral.inline.sys.Base.putOption("_cramps", new Integer[] {0, 0xffffff});
        try {
            new Plugins.Integral.inline.SetupC((Plugins.Integral.inline.ui.HostCanvas) canvas()).applyRandomScheme();
        } finally {
            Plugins.Integral.inline.sys.Base.putOption("_cramps", cramps);
        }
        assertEquals(back, option("CanvasBack"));
    }

    /** A text's last words that make its last line too wide go to a line of their own. */
    @Test
    public void t2bInfoWrap() throws Exception {
        Plugins.Integral.inline.ui.HostCanvas c = new Plugins.Integral.inline.ui.InfoListCanvas((Plugins.Integral.inline.ui.HostCanvas) canvas(), "Info", "");
        c.reLayout();
        Plugins.Integral.inline.ui.ce.InList l = (Plugins.Integral.inline.ui.ce.InList) field(c, "list");
        String s = "one";
        while (l.getFont().stringWidth(s + " one") <= l.getWidth()) s += " one";
        c = new Plugins.Integral.inline.ui.InfoListCanvas((Plugins.Integral.inline.ui.HostCanvas) canvas(), "Info", s + " one");
        c.reLayout();
        Vector v = (Vector) field(field(c, "list"), "lines");
        assertEquals(2, v.size());
        assertEquals(s, field(v.elementAt(0), "text"));
    }

    @Test
    public void t3Play() throws Exception {
        select(0);
        key(SELECT);
        assertEquals(A + "1 Morning.wav", playing());
        waitFor("info", () -> "Quiet Band - Morning".equals(caption("lMusicInfo")) && caption("lTime") != null);
        key('#');
        assertEquals("80%", caption("lVolume"));
        key('*');
        assertEquals(70, ((Integer) option("volume")).intValue());
        long t = player().getMediaTime();
        key('6'); // 5 % of 25 s
        assertTrue(player().getMediaTime() >= t + 1250000);
        key('4');
        assertTrue(player().getMediaTime() < t + 1000000);
        key('9');
        waitFor("song info", () -> name(canvas()).equals("InfoListCanvas") && lines().size() > 0);
        assertEquals("title: Morning", field(lines().lastElement(), "text"));
        key(LSOFT);
        key('7'); // 3 s before the end, then the next unplayed track
        waitFor("next", () -> field(canvas(), "currenttrack") != null && field(field(canvas(), "currenttrack"), "fullpath").equals(A + "2 Evening.wav"));
        assertEquals(-1, pos(0));
        key('0');
        assertNull(player());
        key('0'); // resumes the stopped track
        assertEquals(A + "2 Evening.wav", playing());
        key('8');
        waitFor("skip", () -> pos(1) == -1);
        assertEquals(A + "3 Night.wav", playing());
        select(4);
        key('1');
        assertTrue((Boolean) field(lines().elementAt(4), "marked"));
        assertEquals(0, field(list(), "selectedIndex"));
    }

    /** A repaint of the top half draws the list that reaches below it, as a full repaint does. */
    @Test
    public void t3bHalfRepaint() throws Exception {
        javax.microedition.lcdui.Image full = javax.microedition.lcdui.Image.createImage(240, 320), half = javax.microedition.lcdui.Image.createImage(240, 320);
        javax.microedition.lcdui.Graphics g = half.getGraphics();
        g.setClip(0, 0, 240, 160);
        synchronized (field(dorvitra.lcdui.Display.class, "DLock")) {
            ((dorvitra.lcdui.Canvas) canvas()).paint(full.getGraphics());
            ((dorvitra.lcdui.Canvas) canvas()).paint(g);
        }
        int[] a = new int[240 * 160], b = new int[240 * 160];
        full.getRGB(a, 0, 240, 0, 0, 240, 160);
        half.getRGB(b, 0, 240, 0, 0, 240, 160);
        assertArrayEquals(a, b);
    }

    @Test
    public void t4SoftMenu() throws Exception {
        select(0);
        keys('1', '1'); // marks rows 0 and 1 (both played)
        key(LSOFT);
        assertTrue((Boolean) field(canvas(), "menu_visible"));
        key(SELECT); // Mark as new: the marked rows, marks cleared
        assertEquals(0, pos(0));
        assertEquals(0, pos(1));
        assertFalse((Boolean) field(lines().elementAt(0), "marked"));
        select(4);
        keys(LSOFT, DOWN, SELECT); // Mark as played: no marks, so the selected row
        assertEquals(-1, pos(4));
        assertEquals(0, pos(3));
        keys(LSOFT, DOWN, DOWN, SELECT); // Mark all as new
        for (int i = 0; i < 5; i++) assertFalse(pos(i) == -1);
        assertFalse((Boolean) field(canvas(), "menu_visible"));
    }

    @Test
    public void t5Lock() throws Exception {
        String was = playing();
        keys('3', '*');
        assertEquals("InPlayerLockScreen", name(canvas()));
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        assertTrue(now.compareTo((String) field(field(canvas(), "cClock"), "time")) <= 0);
        keys('3', SELECT); // Next
        waitFor("next", () -> !was.equals(field(field(field(canvas(), "previous"), "currenttrack"), "fullpath")));
        keys('3', DOWN, SELECT); // Stop
        assertNull(field(field(canvas(), "previous"), "player"));
        keys('3', DOWN, DOWN, SELECT); // Back
        assertEquals("InPlayer", name(canvas()));
        // auto lock: 5 s lock delay + 5 s backlight time after the last key
        keys('3', '1', DOWN, DOWN, DOWN, LEFT, LEFT); // UI options, backlight 30 s -> 5 s
        keys(UP, UP, SELECT, DOWN, RIGHT, LSOFT, LSOFT, RSOFT); // lock screen setup, auto lock 5 s; save, save, back
        assertEquals(5, ((Integer) option("ls_auto")).intValue());
        assertEquals(5, ((Integer) option("FlashOff")).intValue());
        key('#');
        Thread.sleep(8000);
        assertEquals("InPlayer", name(canvas()));
        waitFor("auto lock", () -> name(canvas()).equals("InPlayerLockScreen"));
        keys('3', DOWN, DOWN, SELECT);
    }

    @Test
    public void t6Quit() throws Exception {
        key('0');
        Object stats = new Object[] {pos(0), pos(1), pos(2), pos(3), pos(4)};
        Vector<Throwable> thrown = new Vector<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        keys('3', '6'); // Quit: options to the record store, statuses to /a/integral.plm
        waitFor("quit", () -> !topView().getClass().getName().startsWith("dorvitra"));
        for (Thread t : Thread.getAllStackTraces().keySet()) if (name(t).equals("PlaylistInvalidator")) t.join();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", thrown.toString());
        assertTrue(new File(fsRoot(), "a/integral.plm").length() > 0);
        open("Integral");
        waitFor("restart", () -> name(canvas()).equals("InPlayer") && (Boolean) field(canvas(), "playlist_valid"));
        assertEquals(5, lines().size()); // the stored extensions and subdirs came back
        assertArrayEquals((Object[]) stats, new Object[] {pos(0), pos(1), pos(2), pos(3), pos(4)});
        assertEquals(option("lastfn"), field(lines().elementAt((Integer) field(list(), "selectedIndex")), "fullpath"));
    }

    /** A String[] whose first element is null comes back from the file as it was stored. */
    @Test
    public void t6bNullFirstString() throws Exception {
        Plugins.Integral.inline.sys.SerialHashtableFile f = new Plugins.Integral.inline.sys.SerialHashtableFile("/a/t.sht");
        f.put("k", new String[] {null, "x"});
        f.save();
        Plugins.Integral.inline.sys.SerialHashtableFile g = new Plugins.Integral.inline.sys.SerialHashtableFile("/a/t.sht");
        g.load();
        assertArrayEquals(new String[] {null, "x"}, (Object[]) g.get("k"));
    }

    /** A table read from a stream that gives one byte per read, as a resource stream may. */
    @Test
    public void t6cShortReads() throws Exception {
        Plugins.Integral.inline.sys.SerialHashtable s = new Plugins.Integral.inline.sys.SerialHashtable();
        s.put("b", new byte[] {1, 2, 3});
        s.put("n", 7);
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        s.serializeStream(new java.io.DataOutputStream(bo));
        Plugins.Integral.inline.sys.SerialHashtable t = new Plugins.Integral.inline.sys.SerialHashtable();
        t.loadFromInputStream(new java.io.ByteArrayInputStream(bo.toByteArray()) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) t.get("b"));
        assertEquals(7, t.get("n"));
    }

    @Test
    public void t7Rewind() throws Exception {
        select(1);
        key(SELECT);
        waitFor("playing", () -> player() != null && player().getMediaTime() > 0);
        key('6');
        assertTrue(player().getMediaTime() > 2000000);
        key(SELECT); // the playing track again within 20 s: back to its start
        assertTrue(player().getMediaTime() < 1000000);
        assertEquals(A + "2 Evening.wav", playing());
    }

    @Test
    public void t8MemoryFirst() throws Exception {
        keys('3', '2');
        for (int i = 0; i < 8; i++) key(DOWN);
        keys(SELECT, LSOFT, '7'); // "Load from memory first" on, Save, Quit (the menu now has Reload)
        waitFor("quit", () -> !topView().getClass().getName().startsWith("dorvitra"));
        wav(new File(fsRoot(), "a/mobile/audio/5 New.wav"), 5, "New", "Fresh");
        open("Integral");
        waitFor("restart", () -> name(canvas()).equals("InPlayer") && (Boolean) field(canvas(), "playlist_valid"));
        assertEquals(5, lines().size()); // built from the memory file, no scan
        keys('3', '4'); // Reload playlist
        waitFor("reload", () -> name(canvas()).equals("InPlayer") && lines().size() == 6);
    }

    /** A reload with no file system shows two text rows; once it is back, a reload lists the files. */
    @Test
    public void t8bReloadAfterNoFileSystem() throws Exception {
        File off = new File(fsRoot().getPath() + ".off");
        assertTrue(fsRoot().renameTo(off) && fsRoot().mkdir());
        try {
            keys('3', '4');
            waitFor("no fs", () -> name(canvas()).equals("InPlayer") && lines().size() == 2);
        } finally {
            assertTrue(fsRoot().delete() && off.renameTo(fsRoot()));
        }
        keys('3', '4');
        waitFor("reload", () -> name(canvas()).equals("InPlayer") && lines().size() == 6);
    }
}
