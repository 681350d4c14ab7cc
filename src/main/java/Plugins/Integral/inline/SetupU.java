/*
 * A general settings form with an animation check, a flash-off timeout choice, a language choice,
 * and entries that open SetupLS and SetupC. When a SetupC canvas comes back through selectPreview,
 * the previous canvas, the player and this form reload their colors. Submit stores animation and
 * timeout; only when the language key differs from the stored "lcid" does it set the system LCID,
 * refresh texts and store the new key.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Globalization;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.ListFormCanvas;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.le.CheckElement;
import Plugins.Integral.inline.ui.le.ChoiceElement;
import Plugins.Integral.inline.ui.le.FigureElement;

import java.util.Vector;

public class SetupU extends ListFormCanvas {

	private CheckElement ceAnimation;
	private ChoiceElement ceFlashOff, ceLanguage;
	private FigureElement feLockSetup, feColors;
	/**
	 * Kept so that color changes made in SetupC also reach it.
	 */
	private InPlayer player;

	public SetupU(InPlayer p, HostCanvas f) {
		super(f, Base.getText(1026), Base.getText(1284), Base.getText(1285));
		player = p;
		ceAnimation = new CheckElement(Base.getText(1073), CheckElement.TYPE_2);
		ceAnimation.setState(Base.getOptionIntDefault("Animation", 0));
		String sec = Base.getText(1105),
			min = Base.getText(1106);
		String[] flashNames = { Base.getText(1107), "5 " + sec, "15 " + sec, "30 " + sec,
			"1 " + min, "2 " + min, "5 " + min };
		// Keys are seconds; the default is 30, and 0 is the first entry, labelled by text 1107.
		int[] flashKeys = { 0, 5, 15, 30, 60, 120, 300 };
		ceFlashOff = new ChoiceElement(Base.getText(1074), flashNames, flashKeys,
			Base.getOptionIntDefault("FlashOff", 30));
		String[] languageNames = { Base.getText(1077), Base.getText(1078), Base.getText(1079) };
		int[] lcids = { 0, 1033, 1049 };
		ceLanguage = new ChoiceElement(Base.getText(1076), languageNames, lcids, Base.getOptionIntDefault("lcid", 0));
		feLockSetup = new FigureElement(Base.getText(1080), CanvasElement.FIGURE_RARROW);
		feColors = new FigureElement(Base.getText(1075), CanvasElement.FIGURE_RARROW);
		Vector vElements = new Vector();
		vElements.addElement(feColors);
		vElements.addElement(feLockSetup);
		vElements.addElement(ceAnimation);
		vElements.addElement(ceFlashOff);
		vElements.addElement(ceLanguage);
		list.setLines(vElements);
		list.setFastScroll(false);
	}

	public void selectPreview(Object item) {
		super.selectPreview(item);
		if (item == feLockSetup) {
			focus(new SetupLS(this));
		} else if (item == feColors) {
			focus(new SetupC(this));
		} else if (item instanceof SetupC) {
			// Recolors the previous canvas, the player, then this form, which is repainted last.
			getPrevious().updateColors();
			player.updateColors();
			updateColors(); repaint();
		}
	}

	protected void submit() {
		Base.putOptionInt("Animation", ceAnimation.getState());
		Base.putOptionInt("FlashOff", ceFlashOff.getSelectedKey());
		int lcid = ceLanguage.getSelectedKey();
		if (lcid != Base.getOptionIntDefault("lcid", 0)) {
			// The LCID is set before langRefresh, and the new value is stored only after both
			// steps.
			Globalization.setSystemLCID(lcid);
			Base.langRefresh();
			Base.putOptionInt("lcid", lcid);
		}
		super.submit();
	}

}
