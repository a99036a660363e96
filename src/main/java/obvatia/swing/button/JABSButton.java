package obvatia.swing.button;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Button of the forms and tool bars.
 */
public class JABSButton extends JButton {

	private boolean allowsEnabled = true;

	public JABSButton(String text) {
		super(text);
	}

	/** A tool bar button, with a small margin, when toolBar is true. */
	public JABSButton(boolean toolBar) {
		if (toolBar) {
			// Tool bar buttons get a 2-pixel margin on each side.
			setMargin(new Insets(2, 2, 2, 2));
		}
	}

	/** Whether Tab moves the focus to this button. */
	public void setTABTraverseable(boolean traverseable) {
		// Not focusable also keeps a click from giving it the focus.
		setFocusable(traverseable);
	}

	/** A button that does not allow enabling stays disabled whatever setEnabled is told. */
	public void setAllowsEnabled(boolean allowsEnabled) {
		this.allowsEnabled = allowsEnabled;
		if (!allowsEnabled) {
			// Allowing enabling again does not re-enable the button; setEnabled(true) must follow.
			super.setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The button is enabled only when both are true.
		super.setEnabled(enabled && allowsEnabled);
	}

	/** Releases the listeners. */
	public void actionDestroy() {
		// getActionListeners returns an array, so removing inside the loop is fine.
		for (ActionListener listener : getActionListeners()) {
			removeActionListener(listener);
		}
	}
}
