package obvatia.swing;

import javax.swing.JTextField;

/**
 * A field that only shows a value, such as a code with its description.
 */
public class JABSRedisplayField extends JTextField {

	public JABSRedisplayField() {
		setEditable(false);
		// Not focusable as well as not editable, so Tab skips the field.
		setFocusable(false);
	}

	/** Shows "code - description", or the code alone when there is no description. */
	public void setText(String code, String description) {
		// "A1" with "Box" shows "A1 - Box"; "A1" with null or "" shows "A1".
		setText(description == null || description.isEmpty() ? code : code + " - " + description);
	}
}
