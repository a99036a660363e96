package obvatia.forms;

import obvatia.StubData;
import obvatia.SwingDriver;
import obvatia.util.ABSResourceBundle;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Starts the desktop client as a user does, with the LDAP module on in a copy of the data file
 * (the directory on a free port, the user's home in a temporary folder), and drives its login.
 */
final class DomainLogin {

	/**
	 * Messages are matched through the bundle by key, so the tests follow its wording.
	 */
	static final ABSResourceBundle RES = ABSResourceBundle.getBundle("JABSLogin_Res");

	private DomainLogin() {
	}

	/** Runs MainFrame against a directory of that LDAP type and returns its login dialog. */
	static JABSLogin start(int ldapType) throws IOException {
		// Login type 2 unless a test needs another.
		return start(ldapType, 2);
	}

	/** The same, with that login type. */
	static JABSLogin start(int ldapType, int loginType) throws IOException {
		Path dir = Files.createTempDirectory("domainlogin");
		// The home folder is redirected so that what the client remembers lands in a fresh folder.
		System.setProperty("user.home", dir.toString());
		int port;
		// Port 0 picks a free port. The socket is closed at once so the directory can bind that
		// port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Turns the LDAP module on and points its settings at that port, type and login type.
		StubData.use(data -> {
			((ArrayNode) data.get("modules")).add("LDAP");
			((ObjectNode) data.get("ldapSettings")).put("portnumber", port).put("ldapType", ldapType).put("loginType", loginType);
		});
		// main runs on its own thread so this one can go on to wait for the dialog.
		new Thread(() -> MainFrame.main(new String[0])).start();
		return SwingDriver.waitForWindow(JABSLogin.class);
	}

	/** Types the name and password, picks the first business unit and clicks Login. */
	static void login(JABSLogin dialog, String userName, String password) {
		SwingDriver.onEdt(() -> {
			// txtUserName is static, so every login dialog shares this one field.
			JABSLogin.txtUserName.setText(userName);
			dialog.txtPassword.setText(password);
			// Picks the first business unit.
			SwingDriver.find(dialog, JComboBox.class, c -> true).setSelectedIndex(0);
		});
		SwingDriver.click(dialog.btnLogin);
	}

	/** Waits for the login's error message of that key and closes it. */
	static void closeError(String key) {
		SwingDriver.answer(SwingDriver.waitForOptionPane(p -> RES.getString(key).equals(p.getMessage())), JOptionPane.OK_OPTION);
	}
}
