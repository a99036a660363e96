/*
 * Caps the length of the field's text and can upper-case it, using a document filter installed in
 * the constructor. Every insert and replace goes through one replace method, which cuts the new
 * text to the room left and then applies the case rule. The limit and the flag are read at each
 * edit, so changing them affects later edits only, and text already in the field is never cut.
 */
package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that may be required, may turn what is typed to upper case and takes at most the
 * set number of characters.
 */
public class JABSStringTextField extends JTextField {

	private boolean notNull;
	private boolean uppercase;
	/**
	 * With the default, room stays positive, since the replaced length never exceeds the document
	 * length.
	 */
	private int noOfChars = Integer.MAX_VALUE;

	public JABSStringTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				// Sends an insert through replace with nothing replaced, so typing and pasting
				// follow the same limit and case rule.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				if (text != null) {
					// Room counts the selected characters as freed. Example: limit 5, document
					// "ABCD", "XYZ" typed with no selection: room = 5 - 4 + 0 = 1, so only "X"
					// goes in. Max keeps room at 0 when a lowered limit is already exceeded.
					int room = Math.max(0, noOfChars - fb.getDocument().getLength() + length);
					text = text.length() > room ? text.substring(0, room) : text;
					text = uppercase ? text.toUpperCase() : text;
				}
				// A null text, which a pure removal passes, reaches the document unchanged.
				super.replace(fb, offset, length, text, attrs);
			}
		});
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setUppercase(boolean uppercase) {
		this.uppercase = uppercase;
	}

	public void setNoOfChars(int noOfChars) {
		this.noOfChars = noOfChars;
	}
}
