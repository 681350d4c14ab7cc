/*
 * Main menu of the player: it lists entries for user and player options, lock, an optional
 * playlist reload, log, about and quit. Each selection either calls the player or focuses a new
 * screen on top of this one. makemenu rebuilds the list and keeps the selected index; remakeMenu
 * lets other code trigger a rebuild, such as forcing the reload entry to appear.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Log;
import Plugins.Integral.inline.ui.InfoListCanvas;
import Plugins.Integral.inline.ui.ListFormCanvas;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.le.FigureElement;
import Plugins.Integral.inline.ui.le.ListElement;
import Plugins.Integral.inline.ui.le.StringElement;

import java.util.Vector;

public class Menu extends ListFormCanvas {
	private InPlayer player;
	private FigureElement seOptionsU, seOptionsP;
	private StringElement seTextEdit, seReloadPlaylist, seLock, seLog, seAbout, seQuit;

	public Menu(InPlayer parent) {
		super(parent, Base.getText(1025), "", Base.getText(1285));

		player = parent;

		seOptionsU = new FigureElement(Base.getText(1026), CanvasElement.FIGURE_RARROW);
		seOptionsP = new FigureElement(Base.getText(1027), CanvasElement.FIGURE_RARROW);
		seLock = new StringElement(Base.getText(1028));
		seLock.setAccelerator(KEY_STAR);
		seReloadPlaylist = new StringElement(Base.getText(1029));
		seLog = new StringElement(Base.getText(1030) + "...");
		seAbout = new StringElement(Base.getText(1041) + "...");
		seQuit = new StringElement(Base.getText(1031));

		makemenu(false);
	}

	private void makemenu(boolean immreload) {
		// The index is read before setLines and restored afterwards. Because the reload entry can
		// appear or vanish, the same index may land on a neighbour: index 4 is seLog with reload
		// present, but seAbout without it.
		int active = list.getSelectedIndex();

		Vector lineseq = new Vector();

		lineseq.addElement(seOptionsU);
		lineseq.addElement(seOptionsP);
		lineseq.addElement(seLock);
		// reload playlist item: always if immediate reload, or if memory first option is enabled
		if(immreload || Base.getOptionIntDefault(Options.PLAYER_MEMORYFIRST, 0) != 0)
			lineseq.addElement(seReloadPlaylist);
		lineseq.addElement(seLog);
		lineseq.addElement(seAbout);
		lineseq.addElement(seQuit);

		list.setLines(lineseq);
		list.setFastScroll(false);
		// Number accelerators are reassigned on each rebuild so they follow the current order of
		// entries.
		list.assignNumberAccelerators();
		list.setSelectedIndex(active);
	}
	
	public void remakeMenu(boolean immreload) {
		makemenu(immreload);
	}

	public void selectPreview(Object obj) {
		super.selectPreview(obj);

		if(obj instanceof ListElement) {
			// Entries are matched by identity against the fields, so each must be the same
			// instance placed in the list.
			if(obj == seQuit) {
				player.graceExit();
			} else if(obj == seOptionsU) {
				focus(new SetupU(player, this));
			} else if(obj == seOptionsP) {
				focus(new SetupP(this));
			} else if(obj == seLock) {
				player.displayLockScreen(true);
			} else if(obj == seReloadPlaylist) {
				player.invalidatePlaylist(true);
			} else if(obj == seLog) {
				InfoListCanvas info = new InfoListCanvas(this, Base.getText(1030), Log.getString());
				focus(info);
			} else if(obj == seAbout) {
				// Three-line about text: the name with the version, then two text lines.
				String about = Base.getText(0) + " " + Base.getVersion() + "\n" + Base.getText(1043) + "\n" + Base.getText(1042);
				InfoListCanvas info = new InfoListCanvas(this, Base.getText(1041), about);
				focus(info);
			}
		}
	}

}
