package obvatia.util;

import obvatia.exceptions.ServerArchipelException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a server error to the user, with its details when it has any, and waits until it is
 * answered.
 */
public class DlgError {

	public DlgError(Component parent, ServerArchipelException e) {
		// Details, when present, go on a new line below the message.
		String details = e.getDetails() == null || e.getDetails().isEmpty() ? "" : "\n" + e.getDetails();
		// Modal: returns only once the user closes the box.
		JOptionPane.showMessageDialog(parent, e.getMessage() + details, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
