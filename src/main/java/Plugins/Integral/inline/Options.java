/*
 * Persistent option store kept in an RMS record under a fixed name. Its string keys are shared by
 * the rest of the player. initDefaults seeds the supported file extensions, two audio directories
 * to scan, and the path of the playlist memory file.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.SerialHashtableRMS;

public class Options extends SerialHashtableRMS {
	private static final String RMS_OPTIONS_NAME = "Integral1144_Options";

	public static final String PLAYER_SHUFFLE = "shuffle";
	public static final String PLAYER_VOLUME = "volume";
	public static final String PLAYER_SUBDIRS = "subdirs";
	public static final String PLAYER_EXTENSIONS = "exts";
	public static final String PLAYER_EXTENSIONFLAGS = "extsfs";
	public static final String PLAYER_DIRECTORIES = "dirs";
	public static final String PLAYER_DIRECTORYFLAGS = "dirsfs";
	public static final String PLAYER_PLAYLISTMEMORY = "plmfl";
	public static final String PLAYER_LASTFN = "lastfn";
	public static final String PLAYER_MEMORYFIRST = "mem_first";
	public static final String PLAYER_BACKGROUND = "bgwork";
	public static final String PLAYER_AUTOSTART = "autostart";
	public static final String PLAYER_SAVESTATUSES = "savests";
	public static final String LOCKSCREEN_SECONDS = "ls_seconds";
	public static final String LOCKSCREEN_AUTO = "ls_auto";
	public static final String LOCKSCREEN_COLORS = "ls_colors";
	public static final String LOCKSCREEN_BACKLIGHT = "ls_backlight";
	public static final String PLAYER_FORWARDSTEP = "fwdstep";
	public static final String LCID = "lcid";

	public Options() {
		super(RMS_OPTIONS_NAME);
	}

	protected void initDefaults() {
		// The playlist scanner lowercases these entries and compares each one with a file's suffix
		// taken from its last dot, so every entry needs its leading dot.
		put(PLAYER_EXTENSIONS, new String[] {".mp3", ".mid", ".3gp", ".amp", ".mp4", ".m4a", ".aac"});
		// No directory flags are seeded here; the scanner treats a missing flag as enabled, so
		// both directories are scanned.
		put(PLAYER_DIRECTORIES, new String[] {"/a/mobile/audio", "/b/mobile/audio"});
		put(PLAYER_PLAYLISTMEMORY, "/a/integral.plm");
	}
}
