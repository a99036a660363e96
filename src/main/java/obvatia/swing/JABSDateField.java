package obvatia.swing;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

/**
 * Field that holds a date and shows it with its time in the format of the default locale.
 */
public class JABSDateField extends JFormattedTextField {

	public JABSDateField() {
		// Short date style with medium time style; typed text must match this format to be
		// committed.
		super(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM));
	}

	public void setDate(Date date) {
		setValue(date);
	}
}
