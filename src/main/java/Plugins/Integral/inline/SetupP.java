/*
 * A settings form for list and playback options, built from checks and choices that are preset
 * from stored options. It also has entries that open sub-editors: two string-array editors and a
 * text editor for the "plmfl" string. selectPreview receives both list items and returning editor
 * canvases. It copies edited text back in lower case, and when the directory editor returns it
 * asks the previous canvas, cast to Menu, to rebuild. Submit writes every option, and also
 * rebuilds that Menu when cePUpdate is checked.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.ListFormCanvas;
import Plugins.Integral.inline.ui.SetupStringArrayEditor;
import Plugins.Integral.inline.ui.TextEditCanvas;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.le.CheckElement;
import Plugins.Integral.inline.ui.le.ChoiceElement;
import Plugins.Integral.inline.ui.le.FigureElement;
import Plugins.Integral.inline.ui.le.ListElement;
import Plugins.Integral.inline.ui.le.StringElement;

import java.util.Vector;

public class SetupP extends ListFormCanvas {

	private CheckElement ceShuffle;
	private CheckElement ceSubdirs;
	private CheckElement cePUpdate;
	private CheckElement ceAutostart;
	private CheckElement ceBackground;
	private CheckElement ceStatusSaveC;
	private ChoiceElement ceStatusSaveP;
	private ChoiceElement seForwardStep;
	private StringElement seExts = new FigureElement(Base.getText(1059), CanvasElement.FIGURE_RARROW);
	private StringElement seDirs = new FigureElement(Base.getText(1060), CanvasElement.FIGURE_RARROW);
	private StringElement sePlm;
	private SetupStringArrayEditor ssaeDirs;

	public SetupP(HostCanvas f) {
		super(f, Base.getText(1027), Base.getText(1284), Base.getText(1285));
		ceShuffle = new CheckElement(Base.getText(1057), CheckElement.TYPE_2);
		ceShuffle.setState(Base.getOptionIntDefault("shuffle", 0));
		ceSubdirs = new CheckElement(Base.getText(1058), CheckElement.TYPE_2);
		ceSubdirs.setState(Base.getOptionIntDefault("subdirs", 0));
		cePUpdate = new CheckElement(Base.getText(1061), CheckElement.TYPE_2);
		cePUpdate.setState(Base.getOptionIntDefault("mem_first", 0));
		sePlm = new StringElement((String)Base.getOption("plmfl"));
		ceAutostart = new CheckElement(Base.getText(1063), CheckElement.TYPE_2);
		ceAutostart.setState(Base.getOptionIntDefault("autostart", 0));
		ceBackground = new CheckElement(Base.getText(1064), CheckElement.TYPE_2);
		ceBackground.setState(Base.getOptionIntDefault("bgwork", 0));
		ceStatusSaveC = new CheckElement(Base.getText(1067), CheckElement.TYPE_2);
		// "savests" holds both values: 0 means off, and 1 to 3 gives the mode, default 3; the
		// check is on for any positive value.
		ceStatusSaveC.setState(Base.getOptionIntDefault("savests", 3) > 0 ? 1 : 0);
		String[] modeNames = { Base.getText(1069), Base.getText(1070), Base.getText(1071) };
		int[] modeKeys = { 1, 2, 3 };
		ceStatusSaveP = new ChoiceElement(Base.getText(1068), modeNames, modeKeys,
			Base.getOptionIntDefault("savests", 3));
		String sec = Base.getText(1105);
		String[] stepNames = { "1%", "2%", "3%", "5%", "10%", "20%", "5 " + sec, "10 " + sec, "15 " + sec, "30 " + sec };
		// Keys below 100 are percentages, and 100+n means n seconds: 115 is 15 seconds.
		int[] stepKeys = { 1, 2, 3, 5, 10, 20, 105, 110, 115, 130 };
		seForwardStep = new ChoiceElement(Base.getText(1072), stepNames, stepKeys,
			Base.getOptionIntDefault("fwdstep", 5));

		Vector vElements = new Vector();
		vElements.addElement(seExts);
		vElements.addElement(seDirs);
		vElements.addElement(ceSubdirs);
		vElements.addElement(ceShuffle);
		vElements.addElement(ceAutostart);
		vElements.addElement(ceBackground);
		// These plain StringElements hold only text; selectPreview matches none of them.
		vElements.addElement(new StringElement(Base.getText(1062)));
		vElements.addElement(sePlm);
		vElements.addElement(cePUpdate);
		vElements.addElement(new StringElement(Base.getText(1065)));
		vElements.addElement(ceStatusSaveC);
		vElements.addElement(ceStatusSaveP);
		vElements.addElement(seForwardStep);
		list.setLines(vElements);
		list.setFastScroll(false);
	}

	public void selectPreview(Object item) {
		super.selectPreview(item);
		if (item instanceof ListElement) {
			if (item == seExts) {
				focus(new SetupStringArrayEditor(this, Base.getText(1059), "exts", "extsfs", "."));
			} else if (item == seDirs) {
				// Only the directory editor is kept in a field, so that its return can be
				// recognized below.
				ssaeDirs = new SetupStringArrayEditor(this, Base.getText(1060), "dirs", "dirsfs", "/");
				focus(ssaeDirs);
			} else if (item == sePlm) {
				focus(new TextEditCanvas(this, sePlm.getString()));
			}
		}
		if (item instanceof TextEditCanvas) {
			TextEditCanvas tec = (TextEditCanvas) item;
			// Text from a returning editor is lower-cased before it is shown and later stored
			// under "plmfl".
			sePlm.setString(tec.getText().toLowerCase());
		}
		if (item == ssaeDirs) {
			((Menu)getPrevious()).remakeMenu(true);
		}
	}

	protected void submit() {
		Base.putOptionInt("shuffle", ceShuffle.getState());
		Base.putOptionInt("subdirs", ceSubdirs.getState());
		Base.putOptionInt("mem_first", cePUpdate.getState());
		Base.putOptionInt("autostart", ceAutostart.getState());
		Base.putOptionInt("bgwork", ceBackground.getState());
		// Example: with the check off, 0 is stored whatever the mode; with it on and mode 2, 2 is
		// stored.
		Base.putOptionInt("savests", ceStatusSaveC.getState() * ceStatusSaveP.getSelectedKey());
		Base.putOptionInt("fwdstep", seForwardStep.getSelectedKey());
		Base.putOption("plmfl", sePlm.getString());
		// Same Menu cast as in selectPreview; it runs only when the "mem_first" check is set.
		if (cePUpdate.getState() == 1) {
			((Menu)getPrevious()).remakeMenu(true);
		}
		super.submit();
	}

}
