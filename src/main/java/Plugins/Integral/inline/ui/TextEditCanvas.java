/*
 * Edits a string on a keypad by multi-tap. The text is shown as one line with the cursor position
 * highlighted. A digit key replaces that line with one candidate per character in the key's
 * chartable row, each candidate being the text with that character inserted at the cursor. While
 * candidates are shown (insel), another digit commits the highlighted candidate and opens the list
 * for the new key, '0' toggles letter case, and left/right step through the rows. Picking a
 * candidate or submitting also commits it. Outside that mode, left/right move the cursor and '*'
 * and '#' delete characters.
 */
package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.sys.Base;
import Plugins.Integral.inline.ui.ce.CanvasElement;
import Plugins.Integral.inline.ui.le.SelectionStringElement;

import java.util.Vector;

public class TextEditCanvas extends ListFormCanvas {
	private String text;
	/**
	 * Cursor index into text, from 0 to text.length(); it is -1 only until the first setText
	 * places it at the end of the text.
	 */
	private int selidx;
	private boolean insel;
	private boolean upcase;
	/**
	 * Digit key ('0'..'9') whose row the candidate list shows; left/right while choosing wraps it
	 * within that range.
	 */
	private int last;
	
	/**
	 * Row n holds the characters offered for digit key n, in list order; letters are lower-cased
	 * when upcase is off.
	 */
	private static final char[][] chartable = {
		{' ', '0'},
		{'.', '?', '!', ',', '@', '\'', '-', '_', ':', ';', '(', ')', '&', '"', '~', '1', '0', '$', '+', '*', '/', '\\', '[', ']','=', '>','<','#'},
		{'A', 'B', 'C', '2'},
		{'D', 'E', 'F', '3'},
		{'G', 'H', 'I', '4'},
		{'J', 'K', 'L', '5'},
		{'M', 'N', 'O', '6'},
		{'P', 'Q', 'R', 'S', '7'},
		{'T', 'U', 'V', '8'},
		{'W', 'X', 'Y', 'Z', '9'},
	};
					
	public TextEditCanvas(HostCanvas next, String text) {
		super(next, Base.getText(1541));
		Vector v = new Vector();
		list.setLines(v);
		list.setFastScroll(false);
		selidx = -1;
		upcase = true;
		last = '1';
		insel = false;
		setText(text);
	}

	public void selectPreview(Object target) {
		super.selectPreview(target);
		if(target instanceof SelectionStringElement) {			
			if(insel) {
				SelectionStringElement se = (SelectionStringElement)target;
				// Moving the cursor past the committed character makes the next insertion follow
				// it.
				selidx++;
				setText(se.getString());
				insel = false;
			} else {
				updateList(last);
			}
		}
	}
	
	protected void submit() {
		if(insel) {
			setText(list.getSelectedText());
		}
		super.submit();
	}
	
	private void updateList(int key) {
		int kidx = key - '0';	
		if(kidx < chartable.length) {
			char[] tab = chartable[kidx];
			Vector v = new Vector();
			
			for(int i = 0; i < tab.length; ++i) {
				
				String part = "" + tab[i];
				if(!upcase) {
					part = part.toLowerCase();
				}
				// For example, text "abc", selidx 3, key '2' and upcase on give "abcA", "abcB",
				// "abcC" and "abc2", each highlighting index 3.
				String str = text.substring(0, selidx) + part + text.substring(selidx);
				SelectionStringElement se = new SelectionStringElement(str);
				se.SetSelection(selidx, 1);
				v.addElement(se);
			}
			insel = true;
			list.setLines(v);
			list.repaint();
			last = key;
		}
	}
	
	private void setText(String stext) {
		text = stext;
		if(selidx == -1) {
			selidx = text.length();
		}
		Vector v = new Vector();			
		SelectionStringElement se = new SelectionStringElement(text);
		se.SetSelection(selidx, 1);
		v.addElement(se);
		list.setLines(v);
		list.repaint();
	}

	public String getText() {
		return text;
	}

	protected boolean keyPreview(int key) {
		if((key >= '0') && (key <= '9')) {
			if(!insel) {
				updateList(key);
			} else {
				if(key == '0') {
					upcase = !upcase;
					// Rebuilding the list resets the selection, so the index is saved and restored
					// to keep the same character highlighted in the other case.
					int i = list.getSelectedIndex();
					updateList(last);
					list.setSelectedIndex(i);
				} else {
					// Commits the highlighted candidate before opening the list for the newly
					// pressed key.
					text = list.getSelectedText();
					selidx++;
					updateList(key);
				}
			}			
		}
		if(!insel && key == CanvasElement.LEFT) {
			if(selidx > 0) {
				selidx--;
				setText(text);
			}
		}
		if(!insel && key == CanvasElement.RIGHT) {
			if(selidx < text.length()) {
				selidx++;
				setText(text);
			}
		}
		if(!insel && key == '*') {
			if(selidx > 0) {
				// Works like backspace, removing the character before the cursor; '#' below
				// removes the character at the cursor and leaves selidx unchanged.
				text = text.substring(0, selidx - 1) + text.substring(selidx);
				selidx--;
				setText(text);
			}
		}
		if(!insel && key == '#') {
			if(selidx < text.length()) {
				text = text.substring(0, selidx) + text.substring(selidx + 1);
				setText(text);
			}
		}
		if(insel && key == CanvasElement.LEFT) {
			last--;
			if(last < '0') {
				last = '9';
			}
			updateList(last);
		}
		
		if(insel && key == CanvasElement.RIGHT) {
			last++;
			if(last > '9') {
				last = '0';
			}
			updateList(last);
		}
		
		if(insel && key == '0') {
			
		}
		return false;
	}
}
