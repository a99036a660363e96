package obvatia.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs errors and, where asked, shows them to the user over the main window.
 */
public final class ExceptionHandler {

	private static Logger logger = LogManager.getLogger();
	private static Component parentFrame;
	private static String userName;

	private ExceptionHandler() {
	}

	public static void setParentFrame(Component frame) {
		parentFrame = frame;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	/** Debug working mode is switched on with the system property abs.debug=true. */
	public static boolean isDebugWorkingMode() {
		// True only when the property is "true", ignoring case.
		return Boolean.getBoolean("abs.debug");
	}

	/** Logs the message and shows it to the user. */
	public static void addToLog(String message) {
		// userName is null until setUserName, so the log shows [null].
		logger.info("[{}] {}", userName, message);
		// Modal. A null parent frame centers the box on the screen.
		JOptionPane.showMessageDialog(parentFrame, message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void handleWithLogOnly(Exception e, String message) {
		// The exception comes after the placeholders, so the log gets its stack trace.
		logger.error("[{}] {}", userName, message, e);
	}

	public static void handle(Exception e) {
		handleWithDialog(e, null);
	}

	public static void handleWithDialog(Exception e, String message) {
		// parentFrame is null until setParentFrame.
		handleWithDialog(e, message, parentFrame);
	}

	/** Shows the message, or the exception's own message when none is given. */
	public static void handleWithDialog(Exception e, String message, Component parent) {
		handleWithLogOnly(e, message);
		// An empty message counts as none.
		String text = message == null || message.isEmpty() ? e.getMessage() : message;
		// Without any message the exception's toString is shown.
		JOptionPane.showMessageDialog(parent, text == null ? e.toString() : text, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
