/*
 * Playlist row for one audio file: it keeps the full path and a saved playback position, and
 * displays only the bare file name.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.ui.le.CheckElement;

public class PlaylistElement extends CheckElement {
	private String fullpath;
	private long position;

	public PlaylistElement(String filename) {
		super(filename, TYPE_3);
		fullpath = filename;
		position = 0;

		// For example, "/a/mobile/audio/song.mp3" is shown as "song". A name like ".mp3" (dot at
		// 0) is kept whole.
		int shortname = text.lastIndexOf('/');
		text = text.substring(shortname + 1);
		int delext = text.lastIndexOf('.');
		if(delext > 0) {
			text = text.substring(0, delext); // strip the extension
		}
	}

	public String getFilename() {
		return fullpath;
	}

	/**
	 * Position 0 gives state 0, -1 gives state 1, and any other position gives state 2.
	 */
	public void updateState() {
		if (position == 0)
			state = 0;
		else if (position == -1L)
			state = 1;
		else
			state = 2;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long value) {
		position = value;
		updateState();
	}

	public boolean onSelect() {
		return false;
	}
}
