package dorvitra.lcdui;

/**
 * The text lives in the character editor dialog. Every change re-wraps it with setStringImpl and
 * repaints, and the caller's monitor guards the editor state.
 */
public class TextBox extends Screen {

	private TextBoxImpl impl;

	int constraints_;

	public TextBox(String title, String text, int maxSize, int constraints) {
		super();

		impl_ = new TextBoxImpl(this);
		impl = (TextBoxImpl)impl_;
		
		setTitle(title);
		// Capacity is capped at 256 characters; for example, a request for 1000 gives 256.
		if(maxSize > 256){
			maxSize = 256;
		}
		impl.charEditor.setMaxSize(maxSize);
		if(text == null){
			text = "";
		}
		impl.charEditor.setText(text);
		impl.setConstraintsImpl(constraints);
		// The full value is kept, including modifier flags, because the editor receives only the
		// low 16 bits.
		constraints_ = constraints;
		impl.setStringImpl();
		impl.repaint();
	}

	/**
	 * Gets the body of the screen.
	 */
	public synchronized String getString() {
		return impl.charEditor.getText();
	}

	/**
	 * Sets the body of the screen.
	 */
	public synchronized void setString(String text) {
		if(text == null){
			text = "";
		}
		impl.charEditor.setText(text);

		impl.setStringImpl();
		impl.repaint();
	}

	/**
	 * Gets the contents of the TextBox.
	 */

	public int getChars(char[] data) {
		// Null is rejected before the lock is taken.
		if (data == null)
			throw new NullPointerException("Given char array is null");
		synchronized (this) {
			// The array only has to hold the whole text; longer arrays are accepted and the extra
			// slots are left untouched.
			if (impl.charEditor.getText().length() > data.length) {
				throw new ArrayIndexOutOfBoundsException(
						"Given char array is too short");
			}
			impl.charEditor.getText().getChars(0, impl.charEditor.getText().length(), data,
					0);
			return impl.charEditor.getText().length();
		}
	}

	/**
	 * Sets the contents of the TextBox. This call will result in the contents
	 * of the TextBox being replaced by the contents of the Given char array.
	 */
	public void setChars(char[] data, int offset, int length) {

		// A null array clears the contents instead of throwing, and offset and length are ignored.
		if (data == null) {
			synchronized (this) {
				impl.charEditor.setText("");
				impl.setStringImpl();
				impl.repaint();
			}
			return;
		} else {
			// An offset equal to the array length is allowed, but only with length 0, which yields
			// empty text.
			if ((offset < 0) || (offset > data.length)) {
				throw new ArrayIndexOutOfBoundsException(
						"Offset paramert is illegal");
			}

			if ((length < 0) || ((offset + length) > data.length)) {
				throw new ArrayIndexOutOfBoundsException(
						"Length paramert is illegal");
			}

			synchronized (this) {
				impl.charEditor.setText(new String(data, offset, length));
				impl.setStringImpl();
				impl.repaint();
			}
		}
	}

	/**
	 * Inserts a string into the contents of the TextBox. The position is
	 * clamped to the range of the current contents.
	 */
	public void insert(String src, int position) {
		if (src == null) {
			throw new NullPointerException("Given string is null");
		}

		synchronized (this) {
			// Out-of-range positions are clamped: with "abc", position -5 prepends and position 10
			// appends.
			if (position < 0) {
				position = 0;
			}
			if (position > impl.charEditor.getText().length()) {
				position = impl.charEditor.getText().length();
			}
			
			StringBuffer strBuf = new StringBuffer(impl.charEditor.getText());
			
			strBuf.insert(position, src);
			impl.charEditor.setText(strBuf.toString());

			impl.setStringImpl();
			impl.repaint();
		}
	}

	/**
	 * Inserts a subarray of the Given character array into the contents of the
	 * TextBox. The Given array must not be null.
	 * 
	 * <p>
	 * If the Given data range is only partially within the range of the array,
	 * an ArrayIndexOutOfBoundsException is thrown and nothing is inserted.
	 * </p>
	 */
	public void insert(char[] src, int offset, int length, int position) {
		if (src == null) {
			throw new NullPointerException("Given string is null");
		}

		// Both bounds are checked before anything is inserted, so a bad range leaves the text
		// unchanged.
		if ((offset < 0) || (offset > src.length)) {
			throw new ArrayIndexOutOfBoundsException(
					"Offset paramert is illegal");
		}

		if ((length < 0) || ((offset + length) > src.length)) {
			throw new ArrayIndexOutOfBoundsException(
					"Length paramert is illegal");
		}

		insert(new String(src, offset, length), position);
	}

	/**
	 * Deletes characters from the TextBox.
	 * 
	 * @throws StringIndexOutOfBoundsException
	 *             if offset is out of range.
	 * @throws ArrayIndexOutOfBoundsException
	 *             if length specifies an illegal range of characters
	 *             to delete.
	 */
	public synchronized void delete(int offset, int length) {
		// An offset equal to the text length passes, but only length 0 is then valid, and that
		// deletes nothing.
		if ((offset < 0) || (offset > impl.charEditor.getText().length())) {
			throw new StringIndexOutOfBoundsException(
					"Offset paramert is illegal");
		}

		if ((length < 0) || ((offset + length) > impl.charEditor.getText().length())) {
			throw new ArrayIndexOutOfBoundsException(
					"Length paramert is illegal");
		}
		
		StringBuffer strBuf = new StringBuffer(impl.charEditor.getText());

		strBuf.delete(offset, offset + length);
		impl.charEditor.setText(strBuf.toString());

		impl.setStringImpl();
		impl.repaint();
	}

	/**
	 * Returns the maximum capacity of the TextBox.
	 */
	public synchronized int getMaxSize() {
		return impl.charEditor.getMaxSize();
	}

	/**
	 * Sets the maximum capacity of the TextBox.
	 */
	public int setMaxSize(int maxSize) {
		// Zero and negative sizes are rejected before the 256 cap is applied.
		if(maxSize <= 0){
			throw new IllegalArgumentException("Max size must be greater than 0");
		}
		synchronized (this) {
			if(maxSize > 256){
				maxSize = 256;
			}
			impl.charEditor.setMaxSize(maxSize);
			impl.setStringImpl();
		impl.repaint();
			// The caller gets the size actually applied, which is 256 whenever more was requested.
			return maxSize;
		}
		
	}

	/**
	 * Gets the number of characters currently in the TextBox.
	 */
	public synchronized int size() {
		return impl.charEditor.getText().length();
	}

	/**
	 * Sets the input constraints of the TextBox.
	 */
	public synchronized void setConstraints(int constraints) {
		impl.setConstraintsImpl(constraints);
		constraints_ = constraints;
		impl.setStringImpl();
		impl.repaint();
	}

	/**
	 * Gets the input constraints of the TextBox.
	 */
	public synchronized int getConstraints() {
		return constraints_;
	}

	/**
	 * Not supported; only prints a notice.
	 */
	public void setInitialInputMode(String characterSubset) {
		System.out.println("TextBox: setInitialInputMode(String) is not supported");

	}
	
	public synchronized void setTitle(String title) {
		super.setTitle(title);
		// The editor dialog gets the same title, so it still shows while the user is editing.
		impl.charEditor.setTitle(title);
	}

	// caret position is not tracked
	public int getCaretPosition() {
		// Always 0, whatever the text.
		return 0;
	}

}
