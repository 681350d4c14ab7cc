package Plugins.Integral.inline;

import Plugins.Integral.inline.fs.FileAccessible;
import Plugins.Integral.inline.fs.Provider;
import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Log;
import Plugins.Integral.inline.sys.SerialHashtableFile;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.le.StringElement;

import java.util.Vector;

/**
 * Worker thread that rebuilds the playlist (PLAYLIST_LOAD) or writes its memory file
 * (PLAYLIST_SAVE). Any other process value does nothing but still notifies the parent.
 */
class PlaylistInvalidator extends Thread { // this class is not a view element, has no appearance
	private static final String RMS_PLAYLIST_NAME = "Playlist";
	private static final String PLAYLIST_FILENAMES = "files";
	private static final String PLAYLIST_POSITIONS_OLD = "poss";
	private static final String PLAYLIST_STATUSES = "stat";
	private static final String PLAYLIST_NPOSITIONS = "posn";
	private static final char COMPESSEDPREVDIR = 0x1d;
	public static final int PLAYLIST_LOAD = -1422514475;
	public static final int PLAYLIST_SAVE = -2041820320;

	private Vector list;
	private InPlayer player;
	private HostCanvas parent;
	private String[] plmfn;
	private long[] plmpos;
	private String[] exts;
	private byte[] extfls;
	private int process;

	PlaylistInvalidator(InPlayer parent, int process) {
		setPriority(Thread.MAX_PRIORITY);
		player = parent;
		this.process = process;
	}

	public void setParent(HostCanvas parent) {
		this.parent = parent;
	}

	/**
	 * Failures are only logged. The parent is notified either way, then dropped so it is called at
	 * most once.
	 */
	public void run() {
		try {
			if(process == PLAYLIST_LOAD) {
				invalidate();
			} else if(process == PLAYLIST_SAVE) {
				storeMemory();
			}
		} catch(Exception e) {
			Log.fire("PL Invalidate failed: " + e);
		}

		if(parent != null) {
			parent.selectPreview(this);
			parent = null;
		}
	}

	public Vector getList() {
		return list;
	}

	public void setList(Vector value) {
		list = value;
	}

	/**
	 * On first load, when PLAYER_MEMORYFIRST is 1 and the memory file held names, the list is
	 * built from memory and the file system scan is skipped.
	 */
	public void invalidate() {

		initExtensionsList();

		// determine mode: refresh or initial load one
		if(list != null) {
			// Snapshots current positions into plmfn/plmpos without compressing or saving, so
			// refreshMemory can carry them over to the rescanned elements. The two rows shown with no
			// file system hold no positions, so then they are read from the memory file instead.
			if(list.elementAt(0) instanceof PlaylistElement) storeMemory(false); else initMemory();
			list = new Vector();
		} else {
			list = new Vector();
			initMemory();
			if(Base.getOptionIntDefault(Options.PLAYER_MEMORYFIRST, 0) == 1) {
				if(plmfn != null && plmfn.length > 0) {
					// create playlist from memory
					createFromMemory();
					return;
				}
			}
		}
		if(Provider.valid()) {
			String[] dirarray = (String[])Base.getOption(Options.PLAYER_DIRECTORIES);
			byte[] dirfls = (byte[])Base.getOption(Options.PLAYER_DIRECTORYFLAGS);
			FileAccessible fs = Provider.newfs();

			// Directory flags match by index; a missing flag counts as enabled, and only the value
			// 1 enables.
			for(int i = 0; i < dirarray.length; i++) {
				byte enabled = 1;
				if(dirfls != null)
					if(i < dirfls.length)
						enabled = dirfls[i];
				if(enabled == 1) {
					String dir = dirarray[i];
					if(!dir.endsWith("/")) dir += "/";
					scanDir(fs, dir);
				}
			}
		} else {
			list.addElement(new StringElement(Base.getText(529)));
			list.addElement(new StringElement(Base.getText(530)));
		}
	}

	private void initExtensionsList() {
		exts = (String[])Base.getOption(Options.PLAYER_EXTENSIONS);
		extfls = new byte[exts.length];
		// Flags run parallel to exts and default to 1 when missing. Extensions are lowercased so
		// matching ignores case.
		byte[] storedFlags = (byte[])Base.getOption(Options.PLAYER_EXTENSIONFLAGS);

		for(int x = 0; x < exts.length; x++) {
			exts[x] = exts[x].toLowerCase();
			if(storedFlags != null && x < storedFlags.length)
				extfls[x] = storedFlags[x];
			else
				extfls[x] = 1;
		}
	}

	private void scanDir(FileAccessible fs, String url) {
		String[] sub = new String[0];
		if(fs.open(url, 1)) {
			sub = fs.list();
			fs.close();
		}
		// A failed open leaves the empty array; only a null listing stops here.
		if(sub == null) return;

	  	// Sorting first fixes the playlist order within each directory.
	  	Base.sortStringArray(sub);
		for(int i = 0; i < sub.length; i++) {
			String fn = sub[i];

			fs.open(fn, 1);
			if(!fs.isDirectory()) {
				// Names with no '.' after the first character are skipped. The suffix keeps its
				// dot to match entries like ".mp3".
				int px = fn.lastIndexOf('.');
				if(px > 0) {
					String fext = fn.substring(px).toLowerCase();
					// check if extension is supported
					for(int x = 0; x < exts.length; x++) {
						if(extfls[x] == 1 && fext.compareTo(exts[x]) == 0) {
							// Duplicate paths are skipped, which also covers an extension listed
							// twice.
							if(isNewFile(fn)) {
								PlaylistElement el = new PlaylistElement(fn);
								refreshMemory(el);
								list.addElement(el);
							}
						}
					}
				}
			} else {
				// Subdirectories are followed recursively only when PLAYER_SUBDIRS is 1.
				if(Base.getOptionIntDefault(Options.PLAYER_SUBDIRS, 0) == 1) {
					scanDir(fs, fn);
				} else {
					Log.fire("Dir " + fn + " skipped");
				}
			}
		}
	}

	private void initMemory() {
		String fname = (String)Base.getOption(Options.PLAYER_PLAYLISTMEMORY);
		SerialHashtableFile sr = new SerialHashtableFile(fname);
		sr.load();
		plmfn = (String[])sr.get(PLAYLIST_FILENAMES);
		uncompressFilenames(plmfn);

		Object p = sr.get(PLAYLIST_POSITIONS_OLD);
		// use old serialized elements array if we have it
		if(p != null) {
			// read position from old plm file
			loadMemoryOldStyle(p);
		} else {
			// read from new, more compressed struct
			loadMemory(sr);
		}

		// Mismatched lengths would pair names with the wrong positions, so both are dropped and
		// nothing is restored.
		if(plmfn != null && plmpos != null && plmfn.length != plmpos.length) {
			Log.fire("plmfn/plmpos pos mismatch");
			plmfn = null;
			plmpos = null;
		}
	}

	/**
	 * Reverses compressFilenames in place by prepending the directory of the last unmarked entry
	 * to each marker entry. A marker entry seen before any directory is left as is.
	 */
	private void uncompressFilenames(String[] list) {
		String prev = null;
		if(list == null) return;
		for(int x = 0; x < list.length; x++) {
			if(list[x].length() > 1 && list[x].charAt(0) == COMPESSEDPREVDIR && prev != null) {
				list[x] = prev + list[x].substring(1);
			} else {
				int px = list[x].lastIndexOf('/');
				if(px > 0) {
					prev = list[x].substring(0, px + 1);
				}
			}
		}
	}

	/**
	 * Works in place. An entry in the same directory as the last remembered one gets that prefix
	 * replaced by the marker: {"/a/x/1.mp3", "/a/x/2.mp3", "/a/y/3.mp3"} becomes {"/a/x/1.mp3",
	 * marker + "2.mp3", "/a/y/3.mp3"}. Names with no '/' past index 0 are untouched.
	 */
	private void compressFilenames(String[] list) {
		String prev = null;
		if(list == null) return;
		for(int x = 0; x < list.length; x++) {
			int px = list[x].lastIndexOf('/');
			if(px > 0) {
				String dir = list[x].substring(0, px + 1);
				if(prev != null && prev.compareTo(dir) == 0) {
					// same directory as previous entry: replace it with the marker
					list[x] = COMPESSEDPREVDIR + list[x].substring(px + 1);
				} else {
					// remember the new directory
					prev = dir;
				}
			}
		}
	}

	/**
	 * Statuses hold 0, -1 or 1, and each 1 takes the next posv value in order. Statuses {0, 1, -1,
	 * 1} with posv {5000, 800} give plmpos {0, 5000, -1, 800}. If posv runs short, the remaining
	 * 1s stay 1.
	 */
	private void loadMemory(SerialHashtableFile sr) {
		byte[] memstat = (byte[])sr.get(PLAYLIST_STATUSES);
		Long[] posv = (Long[])sr.get(PLAYLIST_NPOSITIONS);
		int posp = 0;

		// store state of the playlist to plmpos array
		if(memstat != null) {
			plmpos = new long[memstat.length];
			for(int i = 0; i < memstat.length; i++) {
				plmpos[i] = memstat[i];
				if(plmpos[i] == 1L && posv != null && posp < posv.length) {
					plmpos[i] = posv[posp].longValue();
					posp++;
				}
			}
		}
	}

	private void loadMemoryOldStyle(Object p) {
		if(p == null) return;

		// load from Long array, and convert to long[]
		Long[] longarr = (Long[])p;
		plmpos = new long[longarr.length];
		for(int x = 0; x < longarr.length; x++) {
			plmpos[x] = longarr[x].longValue();
		}
	}

	/**
	 * Matches on the exact full path; an element with no stored entry keeps position 0.
	 */
	private void refreshMemory(PlaylistElement el) {
		String fn = el.getFilename();
		if(plmfn == null || plmpos == null) return;
		for(int i = 0; i < plmfn.length; i++) {
			if(plmfn[i].compareTo(fn) == 0) {
				long pos = plmpos[i];
				el.setPosition(pos);
				return;
			}
		}
	}

	public void storeMemory() {
		storeMemory(true);
	}

	/**
	 * With save false nothing is written and names stay uncompressed; only plmfn/plmpos are
	 * refreshed. Every list entry must be a PlaylistElement.
	 */
	public void storeMemory(boolean save) {
		String fname = (String)Base.getOption(Options.PLAYER_PLAYLISTMEMORY);
		SerialHashtableFile sr = new SerialHashtableFile(fname);

		if(list == null) return;
		plmfn = new String[list.size()];
		// 0 stores names only. 1 or 2 keep a resume position only for the last played file. 3, the
		// default, keeps all positions.
		int savests = Base.getOptionIntDefault(Options.PLAYER_SAVESTATUSES, 3);
		String lastfn = player.getLastPlayedFilename();
		plmpos = new long[list.size()];
		byte[] plmmemstat = new byte[list.size()];

		Vector posv = new Vector();

		// collect playlist element states
		for(int i = 0; i < list.size(); i++) {
			PlaylistElement ple = (PlaylistElement)list.elementAt(i);
			String fn = ple.getFilename();
			plmfn[i] = fn;
			if(savests > 0) {
				// save playing/playlist state
				long pos = ple.getPosition();
				plmpos[i] = pos;
				// The byte cast is kept only for 0 and -1. Any other position becomes status 1
				// with its value in posv, or 0 when dropped.
				plmmemstat[i] = (byte)pos;
				if(pos != 0L && pos != -1L) {
					if(savests <= 2 && (lastfn == null || plmfn[i].compareTo(lastfn) != 0)) {
						// omit not-last-played item with value more than zero
						plmmemstat[i] = 0;
					} else {
						// posv order must match the order of status-1 entries, since loadMemory
						// consumes it sequentially.
						posv.addElement( new Long(pos) );
						plmmemstat[i] = 1;
					}
				}
			}
		}

		// compress strings, This reduces memory consumtion by removing
		// redundant strings from beginning of filenames
		if(save)
			compressFilenames(plmfn);
		sr.put(PLAYLIST_FILENAMES, plmfn);

		if(savests > 0) {
			// copy positions to serializable Long[] object
			Long[] posArray = new Long[posv.size()];
			for(int i = 0; i < posArray.length; i++) {
				posArray[i] = (Long)posv.elementAt(i);
			}

			sr.put(PLAYLIST_STATUSES, plmmemstat);
			sr.put(PLAYLIST_NPOSITIONS, posArray);
		}

		if(save) {
			sr.save();
		}
	}

	/**
	 * Files are added without checking that they still exist.
	 */
	private void createFromMemory() {
		if(plmfn==null) return;

		for(int i = 0; i < plmfn.length; i++) {
			PlaylistElement el = new PlaylistElement(plmfn[i]);
			refreshMemory(el);
			list.addElement(el);
		}
	}

	/**
	 * Exact, case-sensitive full-path compare. The search is linear, so a full scan costs time
	 * quadratic in the playlist size.
	 */
	private boolean isNewFile(String filename) {
		boolean yes = true;
		if(list == null) return yes;
		for(int i = 0; i < list.size(); i++) {
			PlaylistElement el = (PlaylistElement)list.elementAt(i);
			String efn = el.getFilename();
			if(efn.compareTo(filename) == 0) {
				yes = false;
				break;
			}
		}
		return yes;
	}

}
