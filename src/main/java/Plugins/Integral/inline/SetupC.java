/*
 * A settings form for three packed colors (foreground, middle ramp and background) that shows them
 * on a ColorRamp preview. The form edits each color as three component choices with eleven steps.
 * It can switch its list to a name-sorted set of schemes read from the "_cramps" option. Picking a
 * scheme copies its colors into the choices and applies them. Apply recolors every element of the
 * form and the form itself. Submit stores the three colors as options after forcing contrast
 * between foreground and background. makeMenu must run before switchList, because switchList
 * writes to seColorVsSchemes.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.sys.Log;
import Plugins.Integral.inline.ui.HostCanvas;
import Plugins.Integral.inline.ui.ListFormCanvas;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.ce.ColorRamp;
import Plugins.Integral.inline.ui.le.ChoiceElement;
import Plugins.Integral.inline.ui.le.FigureElement;
import Plugins.Integral.inline.ui.le.StringElement;
import Plugins.Integral.inline.ui.lo.Panel;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class SetupC extends ListFormCanvas {

	private StringElement seColorVsSchemes;
	private StringElement seRandom;
	private StringElement seApply;
	private ChoiceElement[][] choices;
	/**
	 * Preview element; its colors after fixColors seed the choices, and oneOfSchemes compares
	 * against them.
	 */
	private ColorRamp fRamp = new ColorRamp(this);
	private Vector vColors;
	private Vector vSchemes;
	/**
	 * One row per scheme in sorted name order, holding the foreground, middle ramp and background
	 * colors; it stays null when "_cramps" is absent.
	 */
	private int[][] cschemes;

	public SetupC(HostCanvas f) {
		super(f, Base.getText(1075), Base.getText(1284), Base.getText(1285));
		fRamp.drawMarks(true);
		// The ramp goes into the last element of the layout manager, so the super constructor must
		// already have created one.
		Panel p = (Panel)getLayoutManager().lastElement();
		addElement(fRamp, p, 50, 0);
		makeControls();
		makeMenu();
		// Mode 0 opens the scheme list when the current colors match a scheme exactly, and
		// otherwise the component list.
		switchList(0);
	}

	private void makeControls() {
		int[][] components = new int[][]{{},{},{}};
		fixColors();
		fRamp.fixColors();
		// Rows of components and choices are 0 foreground, 1 middle ramp and 2 background. Columns are
		// the three components from divideColor.
		components[0] = fRamp.divideColor(fRamp.getForegroundColor());
		components[1] = fRamp.divideColor(fRamp.getMiddleRampColor());
		components[2] = fRamp.divideColor(fRamp.getBackgroundColor());
		String[] percentLabels = new String[11];
		int[] stepValues = new int[11];
		String[] componentNames = { Base.getText(1121), Base.getText(1122),
			Base.getText(1123) };
		String[] colorNames = { Base.getText(1089), Base.getText(1090),
			Base.getText(1091) };
		for (int step = 0; step <= 10; step++) {
			percentLabels[step] = Integer.toString(step * 10) + "%";
			// Keys run 0 to 255 with integer division: step 5 gives 255*5/10 = 127, step 10 gives
			// 255.
			stepValues[step] = 255 * step / 10;
		}
		vColors = new Vector();
		choices = new ChoiceElement[3][3];
		for (int color = 0; color < 3; color++) {
			vColors.addElement(new FigureElement(colorNames[color], CanvasElement.FIGURE_CIRCLE));
			for (int component = 0; component < 3; component++) {
				choices[color][component] = new ChoiceElement(componentNames[component], percentLabels,
					stepValues, components[color][component]);
				vColors.addElement(choices[color][component]);
			}
		}
		vSchemes = new Vector();
		Integer[] schemeColors = (Integer[])Base.getOption("_cramps");
		if (schemeColors != null) {
			// Three values per scheme; a length not divisible by 3 drops the leftover values.
			String[] strSchemes = new String[schemeColors.length / 3];
			cschemes = new int[strSchemes.length][3];
			Hashtable ht = new Hashtable();
			// scheme names start at this text id
			int firstNameId = 0x6000;
			for (int i = 0; i < strSchemes.length; i++) {
				strSchemes[i] = Base.getText(firstNameId + i);
				// Remembers each name's original index so the colors can follow their names after
				// sorting; a duplicate name keeps only its last index.
				ht.put(strSchemes[i], new Integer(i));
			}
			Base.sortStringArray( strSchemes );
			for (int i = 0; i < strSchemes.length; i++) {
				int j = ((Integer)(ht.get(strSchemes[i]))).intValue();
				for (int j2 = 0; j2 < 3; j2++) {
					// Example: if sorted position 0 holds the name of original scheme 2, its
					// colors come from schemeColors[6], [7] and [8].
					cschemes[i][j2] = schemeColors[j * 3 + j2].intValue();
				}
				vSchemes.addElement(new StringElement(strSchemes[i]));
			}
		}
		list.setFastScroll(false);
	}

	/**
	 * Modes: 0 chooses automatically, 1 shows components, 2 shows schemes, and 3 toggles away from
	 * the list now shown.
	 */
	private void switchList(int mode) {
		int pos = -1;
		if (mode == 0) {
			pos = oneOfSchemes();
			if (pos >= 0) mode = 2;
			else mode = 1;
		} else
			if (mode == 3) {
				if (list.getLines() == vColors) mode = 2;
				else mode = 1;
		}
		if (mode == 1) {
			list.setLines(vColors);
			seColorVsSchemes.setString(Base.getText(1093));
		} else {
			list.setLines(vSchemes);
			seColorVsSchemes.setString(Base.getText(1094));
			// A selection is set only when mode 0 found a matching scheme.
			if (pos >= 0) list.setSelectedIndex(pos);
		}
	}

	private void makeMenu() {
		seApply = new StringElement(Base.getText(1092));
		seColorVsSchemes = new StringElement(Base.getText(1093));
		seRandom = new StringElement(Base.getText(1095));
		Vector menu = new Vector();
		menu.addElement(seApply);
		menu.addElement(seColorVsSchemes);
		menu.addElement(seRandom);
		setMenu(menu);
	}
	
	public void selectPreview(Object item) {
		super.selectPreview(item);
		// A component change only updates the preview ramp; the rest of the form changes on apply.
		if (item instanceof ChoiceElement) {
			refreshRamp();
		} else
			if (item == seApply) { apply(); menuHide(); } else
			if (item == seColorVsSchemes) { switchList(3); menuHide(); } else
			if (item == seRandom) { randomize(); switchList(1); menuHide(); apply(); }
			else if ((list.getLines() == vSchemes) && (item instanceof StringElement)) {
				// Choosing a row in the scheme list applies that scheme at once.
				selectScheme(list.getSelectedIndex());
			}
	}

	private void refreshRamp() {
		fRamp.setForegroundColor(getColorFrom(0));
		fRamp.setMiddleRampColor(getColorFrom(1));
		fRamp.setBackgroundColor(getColorFrom(2));
		fRamp.repaint();
	}

	private int getColorFrom(int index) {
		int[] components = new int[]{0,0,0};
		for (int i = 0; i < 3; i++) {
			components[i] = choices[index][i].getSelectedKey();
		}
		return fRamp.joinColor( components );
	}

	private void setColor(int index, int val) {
		// Fills columns from 2 down to 0 with successive low bytes: 0x336699 sets 0x33, 0x66 and
		// 0x99 in columns 0, 1 and 2.
		for (int i = 2; i >= 0; i--) {
			choices[index][i].setSelectedKey(val & 255); val >>= 8;
		}
	}

	private void ensureContrast() { // invert the foreground when it is too close to the background
		int diff = 0;
		for (int i = 0; i < 3; i++)
			diff += Math.abs(choices[0][i].getSelectedKey() - choices[2][i].getSelectedKey());
		// Example: foreground (250,250,250) and background (240,245,255) differ by 20 in total,
		// and 20/3 = 6, so the foreground becomes (5,5,5).
		if ((diff / 3) <= 30) {
			for (int i = 0; i < 3; i++)
				choices[0][i].setSelectedKey(choices[0][i].getSelectedKey() ^ 255);
		}
	}

	private void storeColors() { // pack and store
		// Contrast is fixed first so that the stored and logged values agree.
		ensureContrast();
		Base.putOptionInt("CanvasFore", getColorFrom(0));
		Base.putOptionInt("CanvasMRmp", getColorFrom(1));
		Base.putOptionInt("CanvasBack", getColorFrom(2));
		String ss = "{";
		for (int i = 0; i < 3; i++) {
			// Logs the packed colors as hex, for example {0xffffff, 0x0, 0x808080}.
			ss += "0x" + Integer.toHexString(getColorFrom(i));
			if (i < 2) ss += ", ";
		}
		Log.fire(ss + "}");
	}

	protected void submit() {
		storeColors();
		super.submit();
	}

	private void apply() {
		Vector elements = getElements();
		for (int i = 0; i < elements.size(); i++) {
			CanvasElement element = (CanvasElement)elements.elementAt(i);
			if (element != null) {
				element.setForegroundColor(getColorFrom(0));
				element.setMiddleRampColor(getColorFrom(1));
				element.setBackgroundColor(getColorFrom(2));
			}
		}
		// After the elements, the form itself takes the same three colors.
		setForegroundColor(getColorFrom(0));
		setMiddleRampColor(getColorFrom(1));
		setBackgroundColor(getColorFrom(2));
		repaint();
	}

	private int oneOfSchemes() {
		int[] colors = new int[]{0,0,0};
		colors[0] = fRamp.getForegroundColor();
		colors[1] = fRamp.getMiddleRampColor();
		colors[2] = fRamp.getBackgroundColor();
		// Requires an exact match on all three values; the first match wins. Without "_cramps"
		// there are no schemes.
		if (cschemes == null) return -1;
		for (int j = 0; j < cschemes.length; j++) {
			boolean bMatch = true;
			for (int i = 0; i < 3; i++) {
				bMatch &= cschemes[j][i] == colors[i];
			}
			if (bMatch) {
				return j;
			}
		}
		return -1;
	}

	private void selectScheme(int index) {
		// An index beyond the scheme count leaves the choices unchanged, but apply still runs.
		if (index < cschemes.length) for (int i = 0; i < 3; i++) {
			setColor(i, cschemes[index][i]);
		}
		apply();
	}

	private void randomize() {
		Random rand = new Random();
		for (int color = 0; color < 3; color++) {
			for (int component = 0; component < 3; component++) {
				// Any byte from 0 to 255 can be chosen, not only the eleven step values.
				choices[color][component].setSelectedKey(rand.nextInt() & 255);
			}
		}
		ensureContrast();
	}

	/**
	 * Picks and stores a scheme without the form being used; with no schemes nothing changes.
	 */
	public void applyRandomScheme() {
		if (cschemes == null || cschemes.length == 0) return;
		// The random index is reduced modulo the scheme count; storeColors may still invert the
		// foreground.
		selectScheme(Math.abs((new Random()).nextInt()) % cschemes.length);
		storeColors();
	}

}
