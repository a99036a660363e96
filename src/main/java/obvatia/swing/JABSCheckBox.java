package obvatia.swing;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Check box of the forms.
 */
public class JABSCheckBox extends JCheckBox {

	/** Releases the listeners. */
	public void actionDestroy() {
		// getActionListeners returns an array, so removing listeners inside the loop does not
		// disturb it.
		for (ActionListener listener : getActionListeners()) {
			removeActionListener(listener);
		}
	}
}
