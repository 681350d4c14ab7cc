/*
 * A settings form for the "ls_" options: one check and three choices, each preset from its stored
 * option with a default of 0. On submit each value is written back under the same key before the
 * base submit runs.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.ListFormCanvas;
import Plugins.Integral.inline.ui.le.CheckElement;
import Plugins.Integral.inline.ui.le.ChoiceElement;

import java.util.Vector;

public class SetupLS extends ListFormCanvas {
	
	private CheckElement seSeconds;
	private ChoiceElement ceAutolock;
	private ChoiceElement ceColors;
	private ChoiceElement ceBacklight;

	public SetupLS(HostCanvas f) {
		super(f, Base.getText(1080), Base.getText(1284), Base.getText(1285));
		seSeconds = new CheckElement(Base.getText(1796), CheckElement.TYPE_2);
		seSeconds.setState(Base.getOptionIntDefault("ls_seconds", 0));

		String sec = Base.getText(1105),
			min = Base.getText(1106);
		String[] autolockNames = { Base.getText(1283), "5 " + sec, "15 " + sec, "30 " + sec,
			"1 " + min, "2 " + min, "5 " + min };
		// Keys are seconds, and 0 is the first entry, labelled by text 1283.
		int[] autolockKeys = { 0, 5, 15, 30, 60, 120, 300 };
		ceAutolock = new ChoiceElement(Base.getText(1797), autolockNames, autolockKeys,
			Base.getOptionIntDefault("ls_auto", 0));

		String[] colorNames = { Base.getText(1799), Base.getText(1800), Base.getText(1801) };
		// Keys are the color constants of InPlayerLockScreen, so the stored value can be compared
		// with them directly.
		int[] colorKeys = { InPlayerLockScreen.COLOR_BW, InPlayerLockScreen.COLOR_WB,
			InPlayerLockScreen.COLOR_NATIVE };
		ceColors = new ChoiceElement(Base.getText(1798), colorNames, colorKeys,
			Base.getOptionIntDefault("ls_colors", 0));

		String[] backlightNames = { Base.getText(1283), "1 " + sec, "2 " + sec, "3 " + sec,
			"5 " + sec, "10 " + sec };
		int[] backlightKeys = { 0, 1, 2, 3, 5, 10 };
		ceBacklight = new ChoiceElement(Base.getText(1074), backlightNames, backlightKeys,
			Base.getOptionIntDefault("ls_backlight", 0));

		Vector vElements = new Vector();
		vElements.addElement(seSeconds);
		vElements.addElement( ceAutolock );
		vElements.addElement( ceBacklight );
		// The list order differs from the construction order: backlight comes before colors.
		vElements.addElement( ceColors );
		list.setLines(vElements);
		list.setFastScroll(false);
	}

	protected void submit() {
		Base.putOptionInt("ls_seconds", seSeconds.getState());
		Base.putOptionInt("ls_auto", ceAutolock.getSelectedKey());
		Base.putOptionInt("ls_colors", ceColors.getSelectedKey());
		Base.putOptionInt("ls_backlight", ceBacklight.getSelectedKey());
		super.submit();
	}

}
