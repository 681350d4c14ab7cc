package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.ListAdjustments;

/**
 * Dialog that backs a List; how the select command is handled depends on the list type given at
 * construction.
 */
class ListImpl extends ListDialogBase implements UIKeyboardListener,
		UICommandListener {

	private List parent; // the wrapper list implementation
	private int type;

	public ListImpl(List list, int listType) {
		super(Adjuster.getDecorator(2));

		parent = list;
		type = listType;
		setList(new com.motorola.synerj.ui.widget.List(ListAdjustments
				.getAdjustments(0),
				parent.elems_, 1));

		// Register this class to handle keyboard events
		this.setKeyboardListener(this);
		this.setCommandListener(this);

	}

	void updateCount() {
		onItemsCountChanged();
	}

	public void onCommand(int id) {
		// Commands are handled under the List's own monitor, so selection changes and listener
		// dispatch happen under the same lock as the List's synchronized calls.
		synchronized (parent) {
			// -1 is the select command
			if (id == -1) {
				if (type == Choice.MULTIPLE) { // MULTIPLE: toggle the current element
					ListElement cur = (ListElement) getCurrentItem();
					cur.setSelected(!cur.getSelected());
					repaint();
					return;
				} else if (type == Choice.EXCLUSIVE) { // EXCLUSIVE: select the current element
					parent.setSelectedIndex(getCurrentItemIdx(), true);
					return;
				}
			}

			// Select on MULTIPLE and EXCLUSIVE lists has already returned, so the listener never
			// receives it for those types.
			if (parent.listener_ == null) {
				return;
			}

			Command cmd = parent.getCommandById(id);

			// IMPLICIT: select fires the list's select command
			if ((id == -1)
					&& type == Choice.IMPLICIT) {
				// With no select command set on the list, the default List.SELECT_COMMAND is
				// delivered instead.
				if (parent.selectCommand_ == null) {
					cmd = List.SELECT_COMMAND;
				} else {
					cmd = parent.selectCommand_;
				}
			}

			if (cmd == null) {
				return;
			}

			// Exceptions from the application listener are printed and swallowed so that they do
			// not escape into the dialog's command dispatch.
			try {
				parent.listener_.commandAction(cmd, parent);
			} catch (Throwable th) {
				System.out.println("commandAction(Command,List) " + th);
				th.printStackTrace();
			}

		}

	}

	public void onKeyDown(int key) {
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
	}

	public void onKeyReleased(int key) {
	}

	public void onKeyShortPress(int key) {
	}

}
