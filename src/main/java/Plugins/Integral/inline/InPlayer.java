/*
 * Plays audio files from an on-screen playlist and shows the title, remaining time, volume, clock
 * and progress around it. Loading and saving the playlist run on a WaitingCanvas, and the result
 * returns through selectPreview, matched by the canvas tag. Selecting an entry calls onPlay, which
 * replaces the single player and starts a one-second refresh timer. On END_OF_MEDIA, playerUpdate
 * marks the track played and thinkAboutNext picks the next entry. Each PlaylistElement keeps its
 * position: 0 unplayed, -1 played, and any other value is the microsecond offset where playback
 * resumes.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.fs.FileAccessible;
import Plugins.Integral.inline.fs.Provider;
import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Byte2UnicodeDecoder;
import Plugins.Integral.inline.sys.Log;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.InfoListCanvas;
import Plugins.Integral.inline.ui.WaitingCanvas;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.Clock;
import Plugins.Integral.inline.ui.ce.Figure;
import Plugins.Integral.inline.ui.ce.InList;
import Plugins.Integral.inline.ui.ce.Label;
import Plugins.Integral.inline.ui.ce.Progress;
import Plugins.Integral.inline.ui.le.ListElement;
import Plugins.Integral.inline.ui.le.StringElement;
import Plugins.Integral.inline.ui.lo.Panel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

import dorvitra.midlet.MIDlet;

public class InPlayer extends HostCanvas implements
	javax.microedition.media.PlayerListener {

    // Timers' definitions
    private static final int TTT_REFRESH_SCREEN = -1979776633;
    /**
     * Together with the refresh id above, these values only name timers; onTimer compares its
     * first argument against them.
     */
    private static final int TTT_BACKGROUND_RESTARTPLAY = -1979776360;
    private static final int TTT_LOCK_SCREEN_ON = -277657855;

    // Operation definitions
    private static final int TIME_TOGO = 1404065084;
    /**
     * WaitingCanvas tags that let selectPreview tell a finished save (exit) from a finished
     * playlist load.
     */
    private static final int UPDATE_PLAYLIST = -320918735;

    // GUI elements
    private InList list;
    private Label lMusicInfo;
    private Figure fMark, fPlaymode;
    private Progress pPlayed;
    private Label lVolume, lTime;
    private Clock cClock;

    // Menu entries
    private StringElement ceMarkAsNew, ceMarkAsPlayed, ceMarkAllAsNew;

    // Lock screen
    private Timer lockscreentimer;
    private InPlayerLockScreen lockscreen;

    // Data
    private String lastPlayedFilename;

    // Music Info
    private Hashtable musicinfo;

    // AMS control
    private boolean playamspaused;
    /**
     * Index in the list lines of the track that was playing when pauseapp ran; restartPlayback
     * replays that entry.
     */
    private int playamsidx;
    /**
     * Index of the track that was playing when key 0 stopped playback; resumeFromStop starts from
     * it.
     */
    private int stoppedidx;

    // Core
    private Player player;
    /**
     * Fixed-rate refresh timer that runs while a track plays; onStop kills it.
     */
    private Timer playertimer;
    private PlaylistElement currenttrack;
    /**
     * Position in microseconds that the current track started from; selectPreview compares against
     * it to choose between rewinding and re-playing.
     */
    private long ct_startedat;

    /**
     * playlist_valid turns true only after setLines gets a non-null list, so
     * invalidatePlaylist(false) reloads until then; autoplaycheck limits autostart to the first
     * completed load.
     */
    private boolean playlist_valid, autoplaycheck = true;
    private boolean continues;

    public InPlayer(MIDlet midlet) {
	setFullScreenMode(true);
	// Base starts first because building the GUI and the colour check read texts and options
	// through it.
	Base.startup(midlet);
	createGUIElements();
	randomizeColorSchemeOnNewInstallation();
	playlist_valid = false;
	Base.setCurrentDisplay(this);
    }

    /**
     * Builds four panes through the layout manager, and the list fills the client area; the list
     * takes focus so selections from it reach selectPreview.
     */
    private void createGUIElements() {
	// There are four panes on screen
	Panel p;
	// First one -- music title display
	p = getLayoutManager().addPane(Panel.ALIGN_TOP);
	lMusicInfo = new Label(this, "");
	lMusicInfo.setAutoScroll(true);
	lMusicInfo.hasBorder(true);
	addElement(lMusicInfo, p);
	// Second -- playtime display
	p = getLayoutManager().addPane(Panel.ALIGN_BOTTOM);
	fMark = new Figure(this);
	fMark.setFigure(CanvasElement.FIGURE_MARKS);
	fMark.hasBorder(true);
	addElement(fMark, p, fMark.getFontHeight(), 0);
	lVolume = new Label(this, "");
	lVolume.hasBorder(true);
	lVolume.setAlign(Label.CENTER);
	addElement(lVolume, p);
	cClock = new Clock(this);
	cClock.hasBorder(true);
	addElement(cClock, p);
	lTime = new Label(this, null);
	lTime.hasBorder(true);
	lTime.setAlign(Label.CENTER);
	addElement(lTime, p);
	fPlaymode = new Figure(this);
	fPlaymode.hasBorder(true);
	fPlaymode.setFigure(CanvasElement.FIGURE_SQUARE);
	addElement(fPlaymode, p, fPlaymode.getFontHeight(), 0);
	// Third - played progress
	p = getLayoutManager().addPane(Panel.ALIGN_BOTTOM);
	pPlayed = new Progress(this);
	addElement(pPlayed, p, 0, 3);
	// Fourth -- main (file list)
	p = getLayoutManager().addPane(Panel.ALIGN_CLIENT);
	list = new InList(this);
	list.setAutoScroll(true);
	addElement(list, p);
	focus(list);
	arrangeLeftMenu();
    }

    private void randomizeColorSchemeOnNewInstallation() {
	// A CanvasBack option that was never set (default -1) marks a first run, and only then is a
	// random colour scheme applied.
	if (Base.getOptionIntDefault("CanvasBack", -1) == -1) {
	    new SetupC(this).applyRandomScheme();
	}
    }

    private void setLines(final Vector set) {
	// A null list leaves playlist_valid unchanged, so the next non-forced invalidatePlaylist still
	// reloads.
	if (list != null && set != null) {
	    list.setLines(set);
	    playlist_valid = true;
	}
    }

    private void arrangeLeftMenu() {
	Vector menu = new Vector();
	ceMarkAsNew = new StringElement(Base.getText(513));
	ceMarkAsPlayed = new StringElement(Base
		.getText(514));
	ceMarkAllAsNew = new StringElement(Base.getText(515));
	menu.addElement(ceMarkAsNew);
	menu.addElement(ceMarkAsPlayed);
	menu.addElement(ceMarkAllAsNew);
	setMenu(menu, CanvasElement.LEFT_SOFT, Graphics.BOTTOM | Graphics.LEFT);
    }

    /* Overrides */

    protected boolean keyPreview(final int keyCode) {

	// '#'
	if (keyCode == KEY_POUND)
	    adjustVolume(1);

	// '*'
	if (keyCode == KEY_STAR)
	    adjustVolume(-1);

	// '0' -- stop / resume
	if (keyCode == KEY_NUM0) {
	    // Key 0 toggles: while playing, it records the track index for resumeFromStop and stops
	    // with the pause icon, which keeps the time caption; with no player, it resumes.
	    if (player != null) {
		continues = false;
		stoppedidx = list.getLines().indexOf(currenttrack);
		onStop(CanvasElement.FIGURE_PAUSE);
		list.repaint();
	    } else
		resumeFromStop();
	}

	// '6'
	if (keyCode == KEY_NUM6)
	    adjustPosition(1);

	// '4'
	if (keyCode == KEY_NUM4)
	    adjustPosition(-1);

	// '9'
	if (keyCode == KEY_NUM9)
	    showSongInfo();

	// '8' -- skip to next
	if (keyCode == KEY_NUM8) {
	    // Setting the current track to -1 (played) drops it from thinkAboutNext's unplayed set, so
	    // the skip moves on to another entry.
	    if (currenttrack != null)
		currenttrack.setPosition(-1);
	    thinkAboutNext(currenttrack);
	}

	// '7' -- jump near the end
	if (keyCode == KEY_NUM7 && player != null) {
	    // Media time is in microseconds, so this seeks three seconds before the track's end.
	    setTrackPosition(player.getDuration() - 3000000);
	}

	// '1'
	if (keyCode == KEY_NUM1)
	    markSelectedGoNext();

	// '3'
	if (keyCode == CanvasElement.MENU_SOFT || keyCode == KEY_NUM3) {
	    new Menu(this).focus();
	}

	return false;

    }

    /**
     * Each backlight handling restarts the lock-screen countdown.
     */
    public void manageBacklight() {
	super.manageBacklight();
	activateLockScreenTimer();
    }

    /**
         * Updates playlist. Applies all changes that were done before.
         */
    public void invalidatePlaylist(final boolean force) {
	// The load finishes asynchronously; its completion reaches selectPreview as a WaitingCanvas
	// tagged UPDATE_PLAYLIST.
	if (!playlist_valid || force) {
	    try {
		PlaylistInvalidator plist = new PlaylistInvalidator(this,
			PlaylistInvalidator.PLAYLIST_LOAD);
		WaitingCanvas wc = new WaitingCanvas(plist);
		plist.setParent(wc);
		wc.setCaption(Base.getText(0));
		wc.setOperation(Base.getText(256));
		wc.setTag(UPDATE_PLAYLIST);

		// Update previous element
		Vector old_pl = list.getLines();
		if (old_pl != null && old_pl.size() > 0) {
		    // The selection is stored before onStop because onStop clears currenttrack, which
		    // storeLastSelection reads first.
		    storeLastSelection();
		    onStop();
		    plist.setList(old_pl);
		}
		wc.perform(this);
	    } catch (Exception e) {
		Log.fire("GetPL: " + e);
	    }
	}
    }

    /**
     * Handles list selections, finished WaitingCanvas jobs and left-menu entries, told apart by
     * the object's type.
     */
    public void selectPreview(final Object e) {
	super.selectPreview(e);

	if (e instanceof PlaylistElement) {
	    PlaylistElement t = (PlaylistElement) e;
	    // Re-selecting the playing track less than 20 s (20,000,000 µs) past its start point
	    // rewinds it to 0. Past that, onPlay recreates the player at the position the refresh
	    // timer last stored.
	    if (player != null && currenttrack != null && t == currenttrack
		    && currenttrack.getPosition() - ct_startedat < 20000000) {
		setTrackPosition(0);
	    } else {
		continues = true;
		onPlay(t);
		list.repaint();
	    }
	}

	if (e instanceof WaitingCanvas) {
	    WaitingCanvas wc = (WaitingCanvas) e;
	    // A finished save ends the application, while a finished load installs the list and may
	    // autostart playback once.
	    if (wc.getTag() == TIME_TOGO) {
		Base.goodbye();
	    } else if (wc.getTag() == UPDATE_PLAYLIST) {
		updatePlaylistDone((PlaylistInvalidator) wc.getRunner());
		if (autoplaycheck
			&& Base.getOptionIntDefault("autostart", 0) == 1)
		    thinkAboutNext(null);
		autoplaycheck = false;
	    }
	}

	if (e instanceof StringElement) {
	    if (e == ceMarkAsNew) {
		markAs(1, 0 /* unplayed. */);
		menuHide();
	    } else if (e == ceMarkAsPlayed) {
		markAs(1, -1 /* played. */);
		menuHide();
	    } else if (e == ceMarkAllAsNew) {
		markAs(0, 0 /* unplayed. */);
		menuHide();
	    }
	}
    }

    /**
     * Selects the first PlaylistElement whose filename equals the stored "lastfn" option; entries
     * of other types are skipped.
     */
    private void updatePlaylistDone(final PlaylistInvalidator runner) {
	Vector newpl = runner.getList();
	setLines(newpl);
	// Select last played
	String lastfile = (String) Base.getOption("lastfn");
	if (lastfile != null && newpl != null) {
	    for (int t = 0; t < newpl.size(); t++) {
		if (newpl.elementAt(t) instanceof PlaylistElement) {
		    PlaylistElement pe = (PlaylistElement) newpl.elementAt(t);
		    if (pe.getFilename().compareTo(lastfile) == 0) {
			list.setSelectedIndex(t);
			return;
		    }
		}
	    }
	}
    }

    public void onStop() {
	onStop(CanvasElement.FIGURE_SQUARE);
    }

    public void onStop(final int target) {
	System.err.println("==== OnStopS");
	try {
	    // The player is released only when it is neither CLOSED nor UNREALIZED, using stop,
	    // deallocate and close in that order; only that branch clears player and currenttrack.
	    if (player != null && player.getState() != Player.CLOSED
		    && player.getState() != Player.UNREALIZED) {
		player.stop();
		player.deallocate();
		player.close();
		player = null;
		if (currenttrack != null) {
		    currenttrack.setSelected(false);
		    currenttrack = null;
		}
	    }
	    // The icon, progress reset and timer kill happen even when no player exists, so the
	    // display always reflects the stop.
	    setPlayerStateIcon(target);
	    // FIGURE_PAUSE, used by the stop key and pauseapp, keeps the remaining-time caption.
	    if (target != CanvasElement.FIGURE_PAUSE)
		lTime.setCaption(null);
	    pPlayed.setPosition(0);
	    playertimer = killTimer(playertimer);

	} catch (Exception e) {
	    Log.fire("onStop() failed:" + e.getMessage());
	}
	System.gc();
	// With player null, processInfo resets the info line to empty and musicinfo to an empty table.
	processInfo();
	System.err.println("==== OnStopF");
    }

    public boolean onPlay(final PlaylistElement line) {
	System.err.println("==== OnPlayS");
	boolean rc = false;
	String fn = line.getFilename();
	String url = "file:/" + fn;
	try {
	    System.gc();
	    // Stops any previous track with the split-rectangle icon, and serviceRepaints shows it
	    // before the player creation that may block.
	    onStop(CanvasElement.FIGURE_SPLITRECT);
	    serviceRepaints();
	    player = null;

	    // Retry up to 15 times, sleeping 1.5 sec
	    int retries = 15;
	    while (true) {
		try {
		    // MIDI files are played from an input stream opened through the file provider with the
		    // "audio/midi" type; every other file goes by its file URL.
		    if (fn.toLowerCase().endsWith(".mid")) {
			FileAccessible fa = Provider.access();
			fa.open(fn, 1);
			player = javax.microedition.media.Manager
				.createPlayer(fa.openInputStream(), "audio/midi");
			// The connection stays open for the player's stream until that is closed.
			fa.close();
		    } else {
			player = javax.microedition.media.Manager
				.createPlayer(url);
		    }
		    player.realize();
		    player.prefetch();
		    break;
		} catch (Exception e) {
		    // Only errors whose text contains "prefetch failed" are retried: retries drops from 15
		    // and each value 14 to 1 sleeps 1.5 s, which gives 15 attempts. Any other error goes
		    // on to the outer catch.
		    if (e.toString().indexOf("prefetch failed") >= 0) {
			if (--retries > 0) {
			    Log.fire("jpl_prefetch_error_sleep");
			    serviceRepaints();
			    java.lang.Thread.currentThread().sleep(1500);
			    player.deallocate();
			    player.close();
			    player = null;
			    continue;
			} else {
			    serviceRepaints();
			    Log.fire("Giving up...");
			    player.prefetch();
			}
		    } else {
			serviceRepaints();
			throw e;
		    }
		}
	    }
	    // Metadata and volume need a realized player, and the seek uses the entry's stored
	    // position; setTrackPosition ignores -1.
	    processInfo();
	    processVolume();
	    setTrackPosition(line.getPosition());
	    currenttrack = line;
	    currenttrack.setSelected(true);
	    ct_startedat = line.getPosition();
	    // The listener is added before start, so END_OF_MEDIA for this player reaches
	    // playerUpdate.
	    player.addPlayerListener(this);
	    player.start();

	    setPlayerStateIcon(CanvasElement.FIGURE_TRI_E);
	    // Ticks every 1000 ms with no initial delay, and each tick calls timerRefreshScreen
	    // through onTimer.
	    playertimer = newFixedRateTimer(playertimer, TTT_REFRESH_SCREEN, 0,
		    1000, null);
	    lastPlayedFilename = fn;
	    rc = true;
	} catch (Exception e) {
	    // A failure returns false with player and currenttrack null; thinkAboutNext then marks the
	    // entry played and tries another.
	    Log.fire("createPlayer failed:" + e.getMessage() + ", file=" + url);
	    if (player != null)
		player.close();
	    player = null;
	    currenttrack = null;
	}
	System.err.println("==== OnPlayF");
	return rc;
    }

    private void setPlayerStateIcon(final int identifier) {
	fPlaymode.setFigure(identifier);
	// The lock screen, when present, mirrors the play-mode icon.
	if (lockscreen != null)
	    lockscreen.setPlayerStateIcon(identifier);
    }

    private void processInfo() {
	String infoLine = "";
	musicinfo = null;
	musicinfo = new Hashtable();
	if (player != null) {
	    try {
		MetaDataControl mdc = (MetaDataControl) player
			.getControl("MetaDataControl");
		// The "?" defaults stay unless the metadata has "author" or "title" keys, the standard
		// MetaDataControl key names; with no tags the line reads "? - ?".
		musicinfo.put("title", "?");
		musicinfo.put("author", "?");
		if (mdc != null) {
		    String keys[] = mdc.getKeys();
		    for (int t = 0; t < keys.length; t++) {
			// Terminate at first 0
			String value = mdc.getKeyValue(keys[t]).trim();
			int pos = value.indexOf(0);
			if (pos > 0)
			    value = value.substring(0, pos).trim();
			musicinfo.put(keys[t], Byte2UnicodeDecoder
				.convert(value));
		    }
		}
		infoLine = musicinfo.get("author") + " - "
			+ musicinfo.get("title");
	    } catch (Exception e) {
		Log.fire("processInfo failed:" + e);
	    }
	}
	lMusicInfo.setCaption(infoLine);
	lMusicInfo.repaint();
	if (lockscreen != null)
	    lockscreen.setMusicInfo(musicinfo);
    }

    private void processVolume() {
	// The stored volume (default 70) is applied unmuted, and the label shows it even without a
	// player.
	final int desiredVolume = Base.getOptionIntDefault("volume", 70);

	if (player != null) {
	    try {
		VolumeControl vc = (VolumeControl) player
			.getControl("VolumeControl");
		if (vc != null) {
		    vc.setMute(false);
		    vc.setLevel(desiredVolume);
		}
	    } catch (Exception e) {
		Log.fire("processVolume failed:" + e);
	    }
	}
	lVolume.setCaption(new Integer(desiredVolume).toString() + "%");
    }

    private void setTrackPosition(final long desired) {
	if (player != null && desired != -1) {
	    try {
		player.setMediaTime(desired);
	    } catch (Exception e) {
		Log.fire("setTrackPosition failed:" + e);
	    }
	}
    }

    private void adjustVolume(final int direction) {
	// Volume moves in steps of 10 and is clamped to 0..100 before saving; for example, 100 + 10
	// stays 100.
	int volume = Base.getOptionIntDefault("volume", 70) + direction * 10;
	if (volume < 0)
	    volume = 0;
	if (volume > 100)
	    volume = 100;
	Base.putOptionInt("volume", volume);
	processVolume();
    }

    private void adjustPosition(final long direction) {
	if (player != null) {
	    long cp = player.getMediaTime();
	    long dur = player.getDuration();
	    int step = Base.getOptionIntDefault("fwdstep", 5);
	    long jump = 0;
	    // A fwdstep below 100 is a percentage of the duration: the default 5 on a 200 s track
	    // jumps 10 s. A value of 100 or more means (step - 100) seconds, so 130 jumps 30 s.
	    if (step < 100) {
		jump = dur * step / 100;
	    } else {
		jump = (step - 100) * 1000000;
	    }
	    long target = cp + direction * jump;
	    // Overshooting lands 1000 µs before the end, and going below zero clamps to the start.
	    if (target > dur)
		target = dur - 1000;
	    if (target < 0)
		target = 0;
	    setTrackPosition(target);
	}

    }

    public void onTimer(final int what, final long delay, final Object e) {
	super.onTimer(what, delay, e);
	// Timer callbacks carry how late they run; refresh and background restart act only on ticks
	// less than 300 ms late.
	int onTime = (delay < 300 ? 1 : 0);

	if (what == TTT_REFRESH_SCREEN && player != null && onTime != 0) {
	    this.timerRefreshScreen();
	} else if (what == TTT_BACKGROUND_RESTARTPLAY) {
	    // The background restart acts only if nothing has started playing since the pause.
	    if (onTime != 0 && player == null && playamspaused) {
		restartPlayback();
	    }
	} else if (what == TTT_LOCK_SCREEN_ON && delay < 1000) {
	    if (isShown())
		displayLockScreen(false);
	}

    }

    private void timerRefreshScreen() {
	long curpos = player.getMediaTime();
	long duration = player.getDuration();
	// Remaining whole seconds are printed as zero-padded mm:ss; for example, duration 200,000,000
	// µs and position 75,500,000 give 124 s, shown as "02:04".
	int togo = (int) ((duration - curpos) / 1000000L);
	int min, sec;
	min = togo / 60;
	sec = togo % 60;
	String mins = new Integer(min).toString();
	if (mins.length() == 1)
	    mins = "0" + mins;
	String secs = new Integer(sec).toString();
	if (secs.length() == 1)
	    secs = "0" + secs;
	lTime.setCaption(mins + ":" + secs);
	// Progress is a percentage, so 75.5 s of 200 s gives 37.
	pPlayed.setPosition((int) (curpos * 100L / duration));

	// Remember progress; repaint once the track starts counting
	if (currenttrack != null) {
	    // Storing the position each second lets a later onPlay resume there, and the first nonzero
	    // tick after 0 or -1 repaints the list to show the change.
	    long lastpos = currenttrack.getPosition();
	    currenttrack.setPosition(curpos);
	    if ((lastpos == 0 || lastpos == -1) && curpos != 0)
		list.repaint();
	}
    }

    public void playerUpdate(final Player source, final String event,
	    final Object eventData) {
	// Events from any player other than the current one are ignored.
	if (player == null || source != player)
	    return;
	if (event.compareTo(PlayerListener.END_OF_MEDIA) == 0) {
	    // The reference is kept because onStop clears currenttrack, and the finished track is
	    // marked played (-1) before the next one is chosen from it.
	    PlaylistElement lt = currenttrack;
	    if (currenttrack != null) {
		currenttrack.setPosition(-1);
		list.repaint();
	    }
	    onStop();
	    currenttrack = null;
	    thinkAboutNext(lt);
	}
    }

    /**
     * Starts from the given entry's index, or from the selection when that entry is null or
     * absent. It then plays the first unplayed entry at or after it, or a random unplayed one in
     * shuffle mode.
     */
    private void thinkAboutNext(final PlaylistElement pe) {
	Vector all = list.getLines();
	int idx = -1;
	int pick = -1;

	// Look for current item in list
	if (pe != null)
	    idx = all.indexOf(pe);
	if (idx == -1)
	    idx = list.getSelectedIndex();

	// Construct set of unplayed entries
	while (true) {
	    boolean thenextone = false;
	    Vector unplayed = new Vector();
	    for (int t = 0; t < all.size(); t++) {
		PlaylistElement e = (PlaylistElement) all.elementAt(t);
		// pick becomes the first unplayed entry at or after idx; if none follows, it stays -1
		// and wraps to 0 below.
		if (pick == -1 && idx == t)
		    thenextone = true;
		if (e.getPosition() != -1) {
		    unplayed.addElement(e);
		    if (thenextone) {
			thenextone = false;
			pick = unplayed.size() - 1;
		    }
		}
	    }
	    if (unplayed.size() == 0) {
		Log.fire("All played, loop stopped");
		break;
	    }
	    if (Base.getOptionIntDefault("shuffle", 0) == 1) {
		// Get random
		Random rand = new Random();
		// Masking to 20 bits makes the random number non-negative before the modulo.
		pick = (rand.nextInt() & 0xfffff) % unplayed.size();
	    } else {
		// Normal mode
		if (pick < 0 || pick >= unplayed.size())
		    pick = 0;
	    }
	    PlaylistElement nextline = (PlaylistElement) unplayed
		    .elementAt(pick);
	    if (nextline.getPosition() == -1)
		continue;
	    if (onPlay(nextline))
		break;
	    else {
		nextline.setPosition(-1);
		list.repaint();
	    }
	}
	list.repaint();
    }

    /**
     * Mode 1 applies position to the marked entries, clearing their marks, or to the selected
     * entry if none is marked; any other mode applies it to every line. position is the stored
     * position: 0 unplayed, -1 played.
     */
    private void markAs(final int mode, final int position) {
	Vector v = new Vector();
	// check if smth is marked
	if (mode == 1) {
	    // Marks are cleared as the marked entries are collected, and the selected entry is used
	    // only when nothing was marked.
	    for (int g = 0; g < list.getLines().size(); g++) {
		PlaylistElement ple = (PlaylistElement) list.getLines()
			.elementAt(g);
		if (ple.isMarked()) {
		    v.addElement(ple);
		    ple.invertMarked();
		}
	    }
	    if (v.size() == 0) {
		v.addElement(list.getSelectedElement());
	    }
	} else {
	    v = list.getLines();
	}
	for (int g = 0; g < v.size(); g++) {
	    PlaylistElement ple = (PlaylistElement) v.elementAt(g);
	    ple.setPosition(position);
	}
	list.repaint();
    }

    /**
     * The filename saved as "lastfn" is what updatePlaylistDone reselects after the next load;
     * when all three cases yield null, the old value stays.
     */
    private void storeLastSelection() {
	String lastf = null;

	// Case 1 -- if track is currently playing
	if (currenttrack != null)
	    lastf = currenttrack.getFilename();
	// Case 2 -- if track was played and then stopped
	else if (lastPlayedFilename != null)
	    lastf = lastPlayedFilename;
	// Case 3 -- store last selected track
	else {
	    ListElement last = list.getSelectedElement();
	    if (last != null && last instanceof PlaylistElement) {
		PlaylistElement pe = (PlaylistElement) last;
		lastf = pe.getFilename();
	    }
	}

	if (lastf != null)
	    Base.putOption("lastfn", lastf);
    }

    public String getLastPlayedFilename() {
	return lastPlayedFilename;
    }

    public void graceExit() {
	// storeLastSelection comes before onStop, which clears currenttrack. The playlist save then
	// runs tagged TIME_TOGO, and selectPreview calls Base.goodbye when it finishes.
	storeLastSelection();
	onStop();
	Base.saveOptions();
	PlaylistInvalidator plist = new PlaylistInvalidator(this,
		PlaylistInvalidator.PLAYLIST_SAVE);
	plist.setList(list.getLines());
	WaitingCanvas wc = new WaitingCanvas(plist);
	plist.setParent(wc);
	wc.setCaption(Base.getText(0));
	wc.setOperation(Base.getText(257));
	wc.setTag(TIME_TOGO);
	wc.perform(this);
    }

    /**
     * Replays the entry at the index saved by pauseapp, from its stored position, then clears the
     * pause flag.
     */
    private void restartPlayback() {
	Vector lines = list.getLines();
	PlaylistElement element = (PlaylistElement) (lines
		.elementAt(playamsidx));
	if (element != null) {
	    onPlay(element);
	}
	playamspaused = false;
    }

    public void startapp() {
	System.err.println("==== StartApp");
	// After a pause during playback, bgwork 1 defers the restart with an 800 ms single-shot timer
	// handled in onTimer; otherwise it restarts at once. Without such a pause, the playlist loads
	// if it is not yet valid.
	int applytimerslack = Base.getOptionIntDefault("bgwork", 0);
	if (playamspaused) {
	    if (applytimerslack == 1) {
		newSingleShotTimer(null, TTT_BACKGROUND_RESTARTPLAY, 800, null);
	    } else {
		restartPlayback();
	    }
	} else {
	    invalidatePlaylist(false);
	}
	// If the lock screen was showing, it turns the backlight off when it next appears.
	if (lockscreen != null && getLastVisible() == lockscreen)
	    lockscreen.turnOffBacklightOnNextShow();
    }

    public void pauseapp() {
	System.err.println("==== PauseApp");
	// Acts only while playing, keeping the index for restartPlayback and the position the refresh
	// timer last stored in the entry.
	if (player != null) {
	    playamspaused = true;
	    playamsidx = list.getLines().indexOf(currenttrack);
	    onStop(CanvasElement.FIGURE_PAUSE);
	}
    }

    private void resumeFromStop() {
	Vector lines = list.getLines();
	// The stopped entry may be gone when the playlist shrank on a reload.
	PlaylistElement element = stoppedidx >= 0 && stoppedidx < lines.size() ? (PlaylistElement) (lines
		.elementAt(stoppedidx)) : null;
	boolean played = false;
	// An entry already played (-1) or failing to start hands over to thinkAboutNext from that
	// entry.
	if (element != null) {
	    if (element.getPosition() != -1)
		played = onPlay(element);
	    if (!played)
		thinkAboutNext(element);
	}
    }

    public void displayLockScreen(boolean manageBacklight) {
	clearLockScreenTimer();
	if (lockscreen != null)
	    lockscreen = null;
	// Each call builds a fresh lock screen seeded with the current icon and info;
	// setPlayerStateIcon and processInfo keep it updated afterwards.
	lockscreen = new InPlayerLockScreen(this);
	lockscreen.setPlayerStateIcon(fPlaymode.getFigure());
	lockscreen.setMusicInfo(musicinfo);
	lockscreen.focus();
	if (manageBacklight)
	    turnOffBacklight();
    }

    private void activateLockScreenTimer() {
	clearLockScreenTimer();
	// Both options are in seconds and the delay is their sum, so 10 and 30 give 40,000 ms; either
	// one set to zero disables the timer.
	int lstimer = Base.getOptionIntDefault("ls_auto", 0);
	int btimer = Base.getOptionIntDefault("FlashOff", 30);
	if (lstimer > 0 && btimer > 0) {
	    lockscreentimer = newSingleShotTimer(lockscreentimer,
		    TTT_LOCK_SCREEN_ON, 1000 * (lstimer + btimer), null);
	}
    }

    private void clearLockScreenTimer() {
	lockscreentimer = killTimer(lockscreentimer);
    }

    /**
     * Lists the last filename, then each metadata key in sorted order as "key: value"; nothing is
     * shown when musicinfo is empty, as after a stop.
     */
    private void showSongInfo() {
	String text = lastPlayedFilename + "\n";
	if (musicinfo == null)
	    return;
	if (musicinfo.size() == 0)
	    return;
	String[] keys = new String[musicinfo.size()];
	int g = 0;
	Enumeration e = musicinfo.keys();
	while (e.hasMoreElements()) {
	    keys[g] = (String) e.nextElement();
	    g++;
	}
	Base.sortStringArray(keys);
	for (int c = 0; c < keys.length; c++)
	    text += keys[c] + ": "
		    + musicinfo.get(keys[c]) + "\n";

	InfoListCanvas ic = new InfoListCanvas(this, Base
		.getText(2049), text);
	focus(ic);
    }

    /**
     * Toggles the mark and moves the selection down, so repeated presses mark consecutive entries
     * for markAs.
     */
    private void markSelectedGoNext() {
	final ListElement selectedElement = list.getSelectedElement();
	if (selectedElement instanceof PlaylistElement) {
	    ((PlaylistElement) selectedElement).invertMarked();
	    list.moveSelectionDown();
	    list.repaint();
	}
    }

}
