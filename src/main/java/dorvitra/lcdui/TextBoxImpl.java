package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Read-only view of the wrapped TextBox text with line scrolling. Edit keys open the character
 * editor, and editor commands are forwarded to the TextBox listener.
 */
class TextBoxImpl extends PrimaryView implements UIKeyboardListener, // used to take care of keyboard
																		// events
		UICommandListener { // used by the editor dialog to send
	// commands to the implementation so that
	// the listener of the TextBox will be invoked

	private final int STRING_H_PADDING = 3;
	private TextBox parent; // the wrapper text box implementation

	CharEditorDialog charEditor;

	private int height;
	private Vector strings;
	private int offset;
	private int sb_height, sb_offset; //for scrollbar
	private boolean uneditabe;

	public TextBoxImpl(TextBox box) {
		super(Adjuster.getDecorator(2));

		setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay
				.getHeight(), 3);

		charEditor = new CharEditorDialog();
		charEditor.setCommandListener(this);

		strings = new Vector();
		parent = box;

		// Register this class to handle keyboard events
		this.setKeyboardListener(this);
		this.setCommandListener(this);
	}

	public void setConstraintsImpl(int constraints) {
		charEditor.setConstraints(constraints & 0xFFFF); // low 16 bits hold
															// the constraint
															// type, high bits
															// are modifier flags
		charEditor.setIsPassword((constraints & 0x10000) != 0); // PASSWORD
		uneditabe = (constraints & 0x20000) != 0; // UNEDITABLE

	}

	public void setStringImpl() {
		String s = charEditor.getText();
		strings.removeAllElements();
		if (s != null) {
			// Lines are wrapped to the client width minus the padding on both sides.
			strings = Formatter.formatString(s, getClientWidth()
					- 2 * STRING_H_PADDING);
		}
		// Any change to the text scrolls the view back to the top.
		offset = 0;
		// total height of the wrapped text
		height = strings.size() * Display.DEFAULT_FONT_HEIGHT;

		if (strings.size() > 0) {
			height += STRING_H_PADDING;
		}

		sb_offset = 0;
		sb_height = 1;
		
		// Scroll steps are the overflow in lines, rounded up. For example, 163 - 120 = 43, and 43
		// / 16 is 2 with remainder 11, giving 3 steps. Text that fits keeps 1.
		if (height > getClientHeight()) {
            sb_height = (height - getClientHeight()) / Display.DEFAULT_FONT_HEIGHT;
            if(((height - getClientHeight()) % Display.DEFAULT_FONT_HEIGHT) > 0)
                sb_height++;
        }
		
		getScrollbar().setScrollbarDims(sb_height, 1);
		getScrollbar().setSliderPos(sb_offset);
		
	}

	public void paint(UIGraphics g) {

		// The lock order is Display.DLock, then parent. Code that takes both locks must keep this
		// order, or threads can deadlock.
		synchronized (Display.DLock) {
			synchronized (parent) {
				int distance_y = 0;

				g.setColor(Colors.get(2));
				for (int i = 0; i < strings.size(); i++) {
					// anchor: left, top
					g.drawString((String) strings.elementAt(i),
							STRING_H_PADDING, distance_y - offset,
							Graphics.TOP | Graphics.LEFT);

					distance_y += Display.DEFAULT_FONT_HEIGHT;
				}
			}
		}
	}

	// ***********************************************************************************
	// * (Keyboard methods)
	// * When the user presses a key that edits text (digits, back,
	// * star or pound), the character editor is opened
	// ***********************************************************************************
	public void onKeyDown(int key) {
		synchronized (parent) {
			// Uneditable boxes never open the editor.
			if (uneditabe) {
				return;
			}

			if (parent.owner_ != null) {
				// Only these keys open the editor; all other keys are ignored here.
				if (((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
						|| (key == -20)
						|| (key == Canvas.KEY_STAR) || (key == Canvas.KEY_POUND))) {

					parent.owner_.setTextEditor(charEditor);
				}
			}

		}
	}

	public void onKeyLongPress(int key) {

		// a long press of the ptt key sends the application to the background
		if (key == -102) {
			synchronized (parent) {
				if (parent.owner_ != null) {

					parent.owner_.midlet.notifyBackground();
				}
			}
		}

	}

	public void onKeyRepeated(int key) {
		// A held scroll key keeps scrolling one line per repeat.
		onKeyReleased(key);
		
	}

	public void onKeyReleased(int key) {
		// -1 scrolls up, -6 scrolls down
		if (key == -1
				|| key == -6) {
			synchronized (parent) {
				// Text that fits the client area does not scroll.
				if (height > getClientHeight()) {

					if (key == -1) {
						offset -= Display.DEFAULT_FONT_HEIGHT;
						if (offset < 0)
							offset = 0;
						sb_offset--;
						if (sb_offset < 0) {
							sb_offset = 0;
						}
					}
					if (key == -6) {

						offset += Display.DEFAULT_FONT_HEIGHT;
						// The pixel offset is capped at height minus client height minus 1. For
						// example, 163 - 120 - 1 gives 42.
						if (offset >= (height - getClientHeight())) {
							offset = height - getClientHeight() - 1;
						}
						sb_offset++;
						// The slider position is kept within 0 to sb_height - 1.
						if (sb_offset >= sb_height) {
							sb_offset = sb_height - 1;
						}
					}
					getScrollbar().setSliderPos(sb_offset);
					repaint();
				}

			}
		}

	}

	public void onKeyShortPress(int key) {
	}

	// **********************************************************************************
	// * (UICommandListener methods)
	// * call to check for command received from dialog
	// **********************************************************************************

	public void onCommand(int id) {
		// passes the command to the listener set on the TextBox
		synchronized (parent) {
			// -1, -2 and -4 (OK) close the character editor
			if (id == -1
					|| id == -2 || id == -4) {

				// Closing the editor re-wraps the edited text and repaints, even when no listener
				// is set.
				if (parent.owner_ != null) {
					parent.owner_.removeTextEditor();
				}

				setStringImpl();
				repaint();
				return;
			}

			if (parent.listener_ == null) {
				return;
			}

			Command cmd = parent.getCommandById(id);

			if (cmd == null) {
				return;
			}
			try {
				parent.listener_.commandAction(cmd, parent);
			} catch (Throwable th) {
				System.out.println("commandAction(Command,TextBox) " + th);
				th.printStackTrace();
			}
		}
	}

}
