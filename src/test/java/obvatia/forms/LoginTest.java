/*
 * Starts MainFrame on a daemon thread with a properties file written into a temporary home and
 * drives its login dialog through SwingDriver. The outcomes are checked against the seed users:
 * wrong passwords, an inactive user, an unknown workstation, forced and expiring password changes,
 * and two-factor codes. Each start waits for a login dialog it has not seen before, since dialogs
 * of earlier clients may still be open in the same JVM. A login counts as a success when a main
 * frame titled with the user name appears and ProxyAppServer's session holds that name.
 */
package obvatia.forms;

import static obvatia.SwingDriver.answer;
import static obvatia.SwingDriver.button;
import static obvatia.SwingDriver.click;
import static obvatia.SwingDriver.find;
import static obvatia.SwingDriver.onEdt;
import static obvatia.SwingDriver.waitForOptionPane;
import static obvatia.SwingDriver.waitForWindow;
import static obvatia.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSRedisplayField;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.appserver.StubAuthenticationMgr;

/**
 * The desktop client's login as MainFrame joins it, against the server stand-in's seed users.
 */
class LoginTest {

	/**
	 * Shared by every test and set as user.home once before any client starts, so files the client
	 * keeps in the home go here.
	 */
	@TempDir
	static Path home;
	/**
	 * Login dialogs already returned; start returns only a dialog not in this set.
	 */
	private static final java.util.Set<JABSLogin> earlier = new java.util.HashSet<>();

	@BeforeAll
	static void setUp() {
		System.setProperty("user.home", home.toString());
	}

	private static JABSLogin start(String properties) throws Exception {
		Path file = home.resolve("client.properties");
		Files.writeString(file, properties);
		// The client reads its properties from this path. Each start overwrites the file, so the
		// next client sees the latest content.
		System.setProperty("absclient.properties", file.toString());
		Thread client = new Thread(() -> MainFrame.main(new String[0]));
		// A daemon thread, so a client left open does not keep the JVM alive once the tests end.
		client.setDaemon(true);
		client.start();
		JABSLogin login = waitForWindow(JABSLogin.class, w -> !earlier.contains(w));
		earlier.add(login);
		return login;
	}

	private static JABSLogin start() throws Exception {
		// The default start uses station 1, whose login dialog has a business unit combo.
		return start("StationNumber=1\nPortUniqueClient=7001\nWorkstation=\n");
	}

	private static void type(JABSLogin login, String user, String password, int businessUnit) {
		onEdt(() -> {
			// The user name field is the only text field that is not a password field.
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			find(login, JPasswordField.class, f -> true).setText(password);
			// A negative index leaves the business unit untouched, for dialogs that have no combo
			// yet.
			if (businessUnit >= 0) {
				find(login, JComboBox.class, c -> true).setSelectedIndex(businessUnit);
			}
		});
		click(button(login, "Login"));
	}

	private static void expectMessage(String text) {
		// Matches on part of the message, so longer texts that hold the phrase still match.
		JOptionPane pane = waitForOptionPane(p -> String.valueOf(p.getMessage()).contains(text));
		answer(pane, JOptionPane.OK_OPTION);
	}

	private static void expectMainWindow(String user) {
		waitForWindow(JABSFrame.class, f -> f.getTitle().endsWith(user));
		assertEquals(user, ProxyAppServer.getInstance().getUserName());
	}

	@Test
	void logsInWithBusinessUnitAfterRefusals() throws Exception {
		JABSLogin login = start();
		type(login, "anna", "wrong", 0);
		expectMessage("Invalid user name or password.");
		type(login, "old", "old123", 0);
		expectMessage("This user is not active.");
		type(login, "anna", "anna01", 0);
		expectMainWindow("ANNA");
		// The session holds the name in upper case (ANNA), while the last user is stored as typed,
		// "anna".
		assertEquals("anna", obvatia.util.LastUserProperties.getUserName());
	}

	@Test
	void unknownWorkstationShowsBusinessUnitsAndLogsInWithTheChosenOne() throws Exception {
		JABSLogin login = start("StationNumber=99\nPortUniqueClient=7001\nWorkstation=WS99\n");
		// For a workstation the server does not know, the dialog starts without a business unit
		// combo.
		assertTrue(obvatia.SwingDriver.findAll(login, JComboBox.class).isEmpty());
		type(login, "nobody", "secret", -1);
		expectMessage("Invalid user name or password.");
		type(login, "sysadm", "SYSADM", -1);
		// Right credentials on an unknown workstation first bring this message, and only then does
		// the combo appear.
		expectMessage("The workstation 99 is not known to the server.");
		waitUntil(() -> !obvatia.SwingDriver.findAll(login, JComboBox.class).isEmpty());
		click(button(login, "Login"));
		// Login with the combo shown but no unit chosen is refused.
		expectMessage("Please choose a business unit.");
		type(login, "sysadm", "SYSADM", 1);
		expectMainWindow("SYSADM");
	}

	/**
	 * Fills the old, new and retyped fields in their order in the dialog and clicks OK. The dialog
	 * is returned for later checks.
	 */
	private static JABSChangePassword changePassword(String oldPassword, String newPassword, String retyped) {
		JABSChangePassword dialog = waitForWindow(JABSChangePassword.class);
		onEdt(() -> {
			var fields = obvatia.SwingDriver.findAll(dialog, JPasswordField.class);
			fields.get(0).setText(oldPassword);
			fields.get(1).setText(newPassword);
			fields.get(2).setText(retyped);
		});
		click(button(dialog, "OK"));
		return dialog;
	}

	@Test
	void passwordThatMustBeChangedIsChangedBeforeTheMainWindow() throws Exception {
		type(start(), "newbie", "start1", 1);
		JABSChangePassword dialog = waitForWindow(JABSChangePassword.class);
		assertTrue(obvatia.SwingDriver.findAll(dialog, javax.swing.JLabel.class).stream()
				.anyMatch(l -> "The administrator asks you".equals(l.getText())));
		changePassword("nope", "better1", "better1");
		expectMessage("The old password is wrong.");
		// After a wrong old password, all three fields are cleared.
		waitUntil(() -> obvatia.SwingDriver.findAll(dialog, JPasswordField.class).stream().allMatch(f -> f.getPassword().length == 0));
		changePassword("start1", "better1", "better2");
		expectMessage("retyped password differs");
		// the form clears the new entries after the message, and keeps the old password
		onEdt(() -> { });
		var fields = obvatia.SwingDriver.findAll(dialog, JPasswordField.class);
		assertEquals("start1", new String(fields.get(0).getPassword()));
		assertEquals(0, fields.get(1).getPassword().length + fields.get(2).getPassword().length);
		changePassword("start1", "better1", "better1");
		expectMainWindow("NEWBIE");
		// once the dialog's close has gone through the event queue, it still reports the change as made
		onEdt(() -> { });
		// Even after closing, the dialog still reports the user whose password was changed.
		assertEquals("NEWBIE", dialog.getUserName());
		// the session keeps the business unit chosen at the login: its plant has two-factor authentication on
		assertEquals(1, ProxyAppServer.getInstance().getIntegerSettingValue("MULTIFACTORAUTHENTICATION"));
	}

	@Test
	void expiredAndSoonExpiringPasswords() throws Exception {
		// on a workstation the server does not know, the login after the change keeps the chosen business unit
		type(start("StationNumber=99\nPortUniqueClient=7001\nWorkstation=\n"), "late", "late01", 0);
		JABSChangePassword expired = waitForWindow(JABSChangePassword.class);
		assertTrue(obvatia.SwingDriver.findAll(expired, javax.swing.JLabel.class).stream()
				.anyMatch(l -> "Your password has expired.".equals(l.getText())));
		changePassword("late01", "later1", "later1");
		expectMainWindow("LATE");

		type(start(), "soon", "soon01", 0);
		JOptionPane question = waitForOptionPane(p -> String.valueOf(p.getMessage()).startsWith("Your password expires in"));
		answer(question, JOptionPane.NO_OPTION);
		expectMainWindow("SOON");

		// the password is changed elsewhere while the question is open: the login without a change fails and stays
		JABSLogin login = start();
		type(login, "soon", "soon01", 0);
		question = waitForOptionPane(p -> String.valueOf(p.getMessage()).startsWith("Your password expires in"));
		// The password is changed directly on the server, as another client would do it, before
		// the question is answered.
		ProxyAppServer.getInstance().getAuthenticationMgr(null).changeSystemUserPassword("SOON", "soon01", "soon02", "soon02");
		answer(question, JOptionPane.NO_OPTION);
		expectMessage("Invalid user name or password.");
		// Lets the event queue finish after the message before checking that the dialog is back
		// and enabled.
		onEdt(() -> { });
		assertTrue(login.isShowing() && login.btnLogin.isEnabled());
	}

	private static void enterCode(java.awt.Window dialog, String code) {
		onEdt(() -> find(dialog, obvatia.swing.JABSNumberTextField.class, f -> true).setText(code));
		click(button(dialog, "Proceed"));
	}

	private static String code(String secret) {
		// The expected code: the TOTP value for the current 30-second step, padded to six digits.
		return String.format("%06d", StubAuthenticationMgr.totp(secret, System.currentTimeMillis() / 30000));
	}

	@Test
	void twoFactorUsersNeedTheRightCode() throws Exception {
		type(start(), "totp", "totp01", 1);
		JABSTwoFactorAuth tfa = waitForWindow(JABSTwoFactorAuth.class);
		// A code of only three digits is refused as well.
		enterCode(tfa, "123");
		expectMessage("The authentication code is not valid.");
		String right = code("JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP");
		// A six-digit code that surely differs from the right one: 000000, or 000001 when the
		// right code is 000000.
		enterCode(tfa, right.equals("000000") ? "000001" : "000000");
		expectMessage("The authentication code is not valid.");
		// Computed again just before it is entered, so it belongs to the current time step.
		enterCode(tfa, code("JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP"));
		expectMainWindow("TOTP");

		type(start(), "fresh", "fresh1", 1);
		JABSTwoFactorAuthSetup setup = waitForWindow(JABSTwoFactorAuthSetup.class);
		JABSRedisplayField field = find(setup, JABSRedisplayField.class, f -> true);
		// The setup dialog shows the new secret, which the test reads in order to compute codes.
		String secret = field.getText();
		int[] room = new int[2];
		onEdt(() -> {
			// Measured on the event thread: the width inside the field's insets against the pixel
			// width of the secret in the field's font.
			room[0] = field.getWidth() - field.getInsets().left - field.getInsets().right;
			room[1] = field.getFontMetrics(field.getFont()).stringWidth(secret);
		});
		assertTrue(room[0] >= room[1], "the key needs " + room[1] + " px, the field has " + room[0]);
		enterCode(setup, code(secret));
		expectMainWindow("FRESH");
		// The server must accept the code for FRESH's stored profile, which shows that the secret
		// displayed is the one saved.
		assertTrue(ProxyAppServer.getInstance().getAuthenticationMgr(null).validateConfirmationDigits(
				ProxyAppServer.getInstance().getAuthenticationMgr(null).getSystemUserProfile("FRESH"), Integer.parseInt(code(secret))));
	}
}
