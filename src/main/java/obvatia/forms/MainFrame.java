/*
 * main hands start() to the event dispatch thread. start() calls showSplashScreen(), which loads
 * the static properties, before login(), which reads them for the port and the workstation. A
 * login that throws ChangePasswordException goes on to the two-factor dialogs and then to the
 * password change. In that path, loadInfoForWorkstationNumber may fill ABSSettings to find the
 * plant. A refused login exits the program. A successful login opens the main frame, whose closing
 * logs out and exits.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Workstation;
import obvatia.exceptions.ChangePasswordException;
import obvatia.forms.scan.UserRoleTable;
import obvatia.ldap.LDAPInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.AuthenticationMgr;
import obvatia.server.ConfigurationMgr;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSIconProvider;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Start of the desktop client: reads absclient.properties (or the file the system property
 * absclient.properties names), shows the splash frame, logs the user in and opens the main window.
 */
public class MainFrame {

	private static Logger logger = LogManager.getLogger();
	/**
	 * These properties are shared by all static methods. When the file cannot be read they stay
	 * empty, and each getProperty call falls back to its default.
	 */
	private static final Properties properties = new Properties();

	private MainFrame() {
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(MainFrame::start);
	}

	/** Builds and shows the windows, on the event dispatch thread. */
	private static void start() {
		Frame splash = showSplashScreen();
		DTODialogInfo dialogInfo = new DTODialogInfo();
		if (!login(dialogInfo, splash)) {
			System.exit(0);
		}
		splash.setVisible(false);
		JABSFrame frame = new JABSFrame(dialogInfo);
		frame.setTitle("ABS - " + ProxyAppServer.getInstance().getUserName());
		// windowClosed fires only once the window is disposed, so DISPOSE_ON_CLOSE makes closing
		// the frame run the logout below.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				ProxyAppServer.getInstance().logout();
				System.exit(0);
			}
		});
		ProxyAppServer.getInstance().setMainFrame(frame);
		ExceptionHandler.setParentFrame(frame);
		frame.getContentPane().add(new UserRoleTable(dialogInfo, frame));
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** Reads the properties and shows the splash frame that the login dialogs belong to. */
	public static Frame showSplashScreen() {
		Path file = Path.of(System.getProperty("absclient.properties", "absclient.properties"));
		try (InputStream in = Files.newInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			// The error is only logged, so the client still starts with the property defaults.
			logger.error("Cannot read {}", file, e);
		}
		JFrame splash = new JFrame("ABS");
		splash.setUndecorated(true);
		splash.getContentPane().add(new JLabel("ABS", ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/absLogo50pxl.png"),
				SwingConstants.CENTER), BorderLayout.CENTER);
		splash.setSize(300, 120);
		splash.setLocationRelativeTo(null);
		return splash;
	}

	/**
	 * Opens the login, in the login mode of the server's LDAP settings when the LDAP module is on,
	 * and then the password change the login asks for. True when a session is open.
	 */
	public static boolean login(DTODialogInfo dialogInfo, Frame splash) {
		AuthenticationMgr auth = ProxyAppServer.getInstance().getAuthenticationMgr(dialogInfo);
		LDAPSettings ldapSettings = null;
		// Without the LDAP module, login mode 1 is used and the LDAP settings stay null.
		int loginMode = 1;
		if (auth.isLDAPModule()) {
			ldapSettings = auth.getLDAPSettings();
			LDAPInfo.getInstance().setLdapSettings(ldapSettings);
			loginMode = ldapSettings.getLoginType();
		}
		// Integer.parseInt throws NumberFormatException on a value that is not a number; when the
		// property is missing, port 0 is used.
		int port = Integer.parseInt(properties.getProperty("PortUniqueClient", "0").trim());
		JABSLogin login = new JABSLogin(dialogInfo, splash, false, port, true, properties.getProperty("Workstation", ""),
				loginMode, ldapSettings);
		try {
			login.getUserName();
			return true;
		} catch (ChangePasswordException cpe) {
			// The profile is looked up by the name typed in the login's user name field.
			SysUserProfile profile = auth.getSystemUserProfile(JABSLogin.txtUserName.getText());
			// The plant comes from the business unit chosen in the login, else from the plant of
			// the user's last workstation. When both are missing, the workstation is loaded from
			// the server below.
			Plant plant = login.getSelectedBusinessUnit() != null ? login.getSelectedBusinessUnit().getPlant()
					: profile.getLastLoginWorkStation() != null ? profile.getLastLoginWorkStation().getPlant() : null;
			if (plant == null) {
				loadInfoForWorkstationNumber();
				plant = ABSSettings.getWorkstationSettings() != null ? ABSSettings.getWorkstationSettings().getPlant() : null;
			}
			// getIntegerSettingValue gives 0 for a missing or non-numeric setting, so only a value
			// of exactly 1, such as "1" or " 1 ", turns two-factor on for a user flagged for it.
			boolean twoFactorAuth = profile.isTwoFactorAuthentication()
					&& ProxyAppServer.getInstance().getIntegerSettingValue(plant, "MULTIFACTORAUTHENTICATION") == 1;
			// with two-factor authentication the code is checked first; the password change opens the session
			if (twoFactorAuth && !(profile.getTwoFactorAuthSecret() != null
					? new JABSTwoFactorAuth(dialogInfo, splash, profile, port, true).isAuthenticated()
					: new JABSTwoFactorAuthSetup(dialogInfo, splash, profile, port, true).isActivated())) {
				// A wrong or cancelled code, or a cancelled setup, ends the login before the
				// password change is shown.
				return false;
			}
			JABSChangePassword changePassword = new JABSChangePassword(dialogInfo, splash, profile, port, cpe.getType(), twoFactorAuth);
			changePassword.setVisible(true);
			// A null user name after the password change dialog counts as a failed login.
			return changePassword.getUserName() != null;
		}
	}

	public static String getStationNumber() {
		return properties.getProperty("StationNumber", "0").trim();
	}

	public static boolean searchSettingsByComputerName() {
		// Boolean.parseBoolean accepts only "true", in any case, so "yes" or "1" reads as false.
		return Boolean.parseBoolean(properties.getProperty("SearchSettingsByComputerName", "false").trim());
	}

	/** Asks the server for this client's workstation and keeps it in ABSSettings. */
	public static void loadInfoForWorkstationNumber() {
		ConfigurationMgr configuration = ProxyAppServer.getInstance().getConfigurationMgr(null);
		Workstation workstation = null;
		if (searchSettingsByComputerName()) {
			try {
				// A failed computer name lookup is only logged; the station number below is used
				// instead.
				workstation = configuration.getWorkstationByComputerName(InetAddress.getLocalHost().getHostName());
			} catch (UnknownHostException e) {
				logger.warn("Unknown computer name", e);
			}
		}
		// A null workstation from the computer name search also falls back to the station number,
		// which defaults to "0".
		if (workstation == null) {
			workstation = configuration.getWorkstation(getStationNumber());
		}
		ABSSettings.setWorkstationSettings(workstation);
	}
}
