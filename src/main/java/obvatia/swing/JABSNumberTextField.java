package obvatia.swing;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A field that takes only a number: digits, and a decimal point when fraction digits are set,
 * at most the set number of characters.
 */
public class JABSNumberTextField extends JTextField {

	private int noOfChars = Integer.MAX_VALUE;
	private int fractionDigits;
	private boolean fixedFractionDigits;
	private boolean notNull;

	public JABSNumberTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				// Inserts go through replace so that typed and pasted text face the same check.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String current = fb.getDocument().getText(0, fb.getDocument().getLength());
				// The whole text as it would read after the edit is checked. Unfinished input such
				// as "-" or "12." must therefore pass.
				String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
				if (isNumberText(next)) {
					super.replace(fb, offset, length, text, attrs);
				}
			}
		});
	}

	private boolean isNumberText(String text) {
		// With fractionDigits 2, "-12.5" and "12." pass but "1.234" does not; a minus is allowed
		// only at the start.
		String pattern = fractionDigits > 0 ? "-?\\d*(\\.\\d{0," + fractionDigits + "})?" : "-?\\d*";
		// noOfChars counts the minus and the decimal point too.
		return text.length() <= noOfChars && text.matches(pattern);
	}

	public void setNoOfChars(int noOfChars) {
		this.noOfChars = noOfChars;
	}

	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public void useFixedFractionDigits(boolean fixed) {
		this.fixedFractionDigits = fixed;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	/** The number shown, 0 when the field is empty. */
	public double getValue() {
		String text = getText();
		// A lone minus reads as 0, like an empty field.
		return text == null || text.isEmpty() || "-".equals(text) ? 0 : Double.parseDouble(text);
	}

	/** Shows the number rounded to the fraction digits, padded with zeros when they are fixed. */
	public void setValue(double value) {
		// With 2 fraction digits, 3.456 becomes 3.46, and 3.5 shows as "3.50" when fixed, "3.5"
		// when not. With 0 fraction digits, 2.5 shows as "3".
		BigDecimal number = BigDecimal.valueOf(value).setScale(fractionDigits, RoundingMode.HALF_UP);
		setText(fixedFractionDigits ? number.toPlainString() : number.stripTrailingZeros().toPlainString());
	}
}
