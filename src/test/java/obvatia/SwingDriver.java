package obvatia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the client's windows in tests as a user would: waits for a window, finds its fields,
 * types and clicks, and answers message boxes. Clicks are queued on the event thread, since a
 * click may open a modal dialog.
 */
public final class SwingDriver {

	/**
	 * Every wait gives up after 15 seconds.
	 */
	private static final long TIMEOUT_MS = 15000;

	private SwingDriver() {
	}

	/** The first showing window of that type that the condition accepts. */
	public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				// getWindows also lists hidden and disposed windows, hence isShowing. The
				// condition runs on the test thread, not the event thread.
				if (type.isInstance(window) && window.isShowing() && condition.test(type.cast(window))) {
					return type.cast(window);
				}
			}
			// The windows are checked again every 50 ms.
			pause(50);
		}
		throw new AssertionError("No " + type.getSimpleName() + " appeared");
	}

	public static <T extends Window> T waitForWindow(Class<T> type) {
		return waitForWindow(type, w -> true);
	}

	/** The showing message box, question or error, whose option pane the condition accepts. */
	public static JOptionPane waitForOptionPane(Predicate<JOptionPane> condition) {
		JDialog dialog = waitForWindow(JDialog.class, d -> {
			List<JOptionPane> panes = findAll(d, JOptionPane.class);
			// Only the first option pane of each dialog is tested.
			return !panes.isEmpty() && condition.test(panes.get(0));
		});
		// The pane is looked up again in the dialog that matched.
		return findAll(dialog, JOptionPane.class).get(0);
	}

	public static JOptionPane waitForOptionPane() {
		return waitForOptionPane(p -> true);
	}

	/** Closes a message box with that answer, such as JOptionPane.YES_OPTION. */
	public static void answer(JOptionPane pane, int option) {
		// Setting the value closes the box, and the call that opened it returns that option.
		onEdt(() -> pane.setValue(option));
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first, a container before its children.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container container) {
				found.addAll(findAll(container, type));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) {
		return findAll(root, type).stream().filter(condition).findFirst()
				.orElseThrow(() -> new AssertionError("No such " + type.getSimpleName()));
	}

	public static AbstractButton button(Container root, String text) {
		// Exact text, the first match in tree order.
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks later on the event thread, so that a modal dialog the click opens does not block. */
	public static void click(AbstractButton button) {
		// invokeLater returns at once; doing the click inside invokeAndWait would block on a modal
		// dialog it opens.
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void onEdt(Runnable r) {
		try {
			// Must not be called on the event thread. An exception of r arrives wrapped.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the condition holds. */
	public static void waitUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// A condition that already holds returns at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Condition not met in time");
			}
			pause(50);
		}
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is set again, so later sleeps return at once and the waits keep
			// polling without a pause until the timeout.
			Thread.currentThread().interrupt();
		}
	}
}
