/*
 * Lock screen shown over the player: it displays the current track's title and author, a
 * play-state icon and a lock figure, and offers a three-item menu. The next and stop items forward
 * their accelerator keys to the player, and back leaves the screen. The color scheme is read from
 * options once, in the constructor. The labels and the icon figure are created only in
 * createGUIElements, so setMusicInfo and setPlayerStateIcon depend on it having run. A request to
 * turn off the backlight is held until the next showNotify.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.LockScreen;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.Figure;
import Plugins.Integral.inline.ui.ce.Label;
import Plugins.Integral.inline.ui.le.StringElement;
import Plugins.Integral.inline.ui.lo.Panel;

import java.util.Hashtable;
import java.util.Vector;

public class InPlayerLockScreen extends LockScreen {
	/**
	 * Values of the LOCKSCREEN_COLORS option. With COLOR_NATIVE, or any value other than the first
	 * two, the constructor leaves the inherited colors unchanged.
	 */
	public static final int COLOR_BW = 0;
	public static final int COLOR_WB = 1;
	public static final int COLOR_NATIVE = 2;

	private Figure fPlaymode;
	private Label lMusicInfoTitle, lMusicInfoAuthor;
	private StringElement seNext = new StringElement(Base.getText(1793)), seStop, seBack;
	/**
	 * Set by turnOffBacklightOnNextShow, then read and cleared by showNotify.
	 */
	private boolean turnoffbacklightonnextshow;

    public InPlayerLockScreen(InPlayer parent) {
        super(parent);

        // These accelerators are also the key codes that selectPreview forwards to the player, so
        // changing one changes which player key the item triggers.
        seNext.setAccelerator(KEY_NUM8);
        seStop = new StringElement(Base.getText(1794));
        seStop.setAccelerator(KEY_NUM0);
        seBack = new StringElement(Base.getText(1795));
        seBack.setAccelerator(KEY_STAR);

        Vector lineseq = new Vector();
        lineseq.addElement(seNext);
        lineseq.addElement(seStop);
        lineseq.addElement(seBack);
        setMenu(lineseq);

        // A missing option falls back to 0, which is COLOR_BW (black text on white).
        int colorscheme = Base.getOptionIntDefault(Options.LOCKSCREEN_COLORS, 0);
        if(colorscheme == COLOR_BW) {
            setBackgroundColor(0xFFFFFF);
            setForegroundColor(0x000000);
        } else if(colorscheme == COLOR_WB) {
            setBackgroundColor(0x000000);
            setForegroundColor(0xFFFFFF);
        }
    }

	protected void createGUIElements() {
        Panel p2 = getLayoutManager().addPane(Panel.ALIGN_BOTTOM);

        Figure fTitle = new Figure(this);
        fTitle.setFigure(CanvasElement.FIGURE_LOCK);
        addElement(fTitle, p2, fTitle.getFontHeight(), 0);

        lMusicInfoTitle = new Label(this, "");
        addElement(lMusicInfoTitle, p2);

		Panel p1 = getLayoutManager().addPane(Panel.ALIGN_BOTTOM);

		fPlaymode = new Figure(this);
		addElement(fPlaymode, p1, fPlaymode.getFontHeight(), 0);

		lMusicInfoAuthor = new Label(this, "");
		addElement(lMusicInfoAuthor, p1);

		super.createGUIElements();
	}

	public void setPlayerStateIcon(int iconid) {
		fPlaymode.setFigure(iconid);
	}

	public void setMusicInfo(Hashtable musicinfos) {
		// A null map keeps the previous captions; a key missing from the map passes null to
		// setCaption.
		if(musicinfos == null) return;

		lMusicInfoAuthor.setCaption((String)musicinfos.get("author"));
		lMusicInfoTitle.setCaption((String)musicinfos.get("title"));
		lMusicInfoAuthor.repaint();
		lMusicInfoTitle.repaint();
	}

	public void selectPreview(Object obj) {
		super.selectPreview(obj);
		if(obj == seBack) {
			goBack(true);
		} else {
		    if(obj == seNext || obj == seStop) {
				InPlayer parent = (InPlayer)getPrevious();
				StringElement se = (StringElement)obj;
				menuHide();
				// The menu is hidden first, then the item's accelerator is replayed on the player;
				// for example, choosing seStop sends KEY_NUM0 to the player's keyPreview.
				parent.keyPreview(se.getAccelerator());
			}
		}
	}

	public void turnOffBacklightOnNextShow() {
		turnoffbacklightonnextshow = true;
	}

	public void showNotify() {
		super.showNotify();

		if(turnoffbacklightonnextshow) {
			getPrevious().turnOffBacklight();
		}

		// Cleared on every show, so one request affects only the next showing.
		turnoffbacklightonnextshow = false;
	}

	public void keyPressed(int keycode) {
    	super.keyPressed(keycode);

    	// manage backlight counter
		int timer = Base.getOptionIntDefault(Options.LOCKSCREEN_BACKLIGHT, 0);
		// A value of 0, or no value, leaves the backlight handling alone.
		if(timer > 0)
			getPrevious().manageBacklight(timer);
    }
}
