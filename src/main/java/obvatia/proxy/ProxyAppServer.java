package obvatia.proxy;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.JABSDialog;
import obvatia.server.AppServer;
import obvatia.server.ApplicationAccessMgr;
import obvatia.server.AuthenticationMgr;
import obvatia.server.BillingMgr;
import obvatia.server.ConfigurationMgr;
import obvatia.server.ScanMgr;
import obvatia.swing.ABSSettings;

import java.awt.Window;
import java.util.ServiceLoader;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The one way the client reaches the application server. It holds the session of the user who
 * is logged in: the profile, the workstation and the plant the settings are read for.
 */
public final class ProxyAppServer {

	private static Logger logger = LogManager.getLogger();
	/**
	 * Made on the first getInstance call, under the class lock.
	 */
	private static ProxyAppServer instance;

	private final AppServer appServer;
	private SysUserProfile sysUserProfile;
	private Plant plant;
	/** Plant chosen at the first step of a two-factor login, used when its session is created */
	private long pendingPlantID = -1;
	private JFrame mainFrame;

	private ProxyAppServer(AppServer appServer) {
		this.appServer = appServer;
	}

	public static synchronized ProxyAppServer getInstance() {
		if (instance == null) {
			// The first AppServer found by ServiceLoader serves the whole client; if none is
			// found, an IllegalStateException is thrown.
			AppServer server = ServiceLoader.load(AppServer.class).findFirst()
					.orElseThrow(() -> new IllegalStateException("No application server found on the class path"));
			instance = new ProxyAppServer(server);
		}
		return instance;
	}

	/** Closes the dialogs that are open read only. */
	public static void removeAllReadOnlyDialogs() {
		for (Window window : Window.getWindows()) {
			// Dialogs without dialog info stay open.
			if (window instanceof JABSDialog dialog && dialog.getDialogInfo() != null && dialog.getDialogInfo().isReadOnly()) {
				dialog.dispose();
			}
		}
	}

	/**
	 * The dialog info is not used here; every caller gets the same manager.
	 */
	public AuthenticationMgr getAuthenticationMgr(DTODialogInfo dialogInfo) {
		return appServer.getAuthenticationMgr();
	}

	public ConfigurationMgr getConfigurationMgr(DTODialogInfo dialogInfo) {
		return appServer.getConfigurationMgr();
	}

	public ScanMgr getScanMgr(DTODialogInfo dialogInfo) {
		return appServer.getScanMgr();
	}

	public ApplicationAccessMgr getApplicationAccessMgr(DTODialogInfo dialogInfo) {
		return appServer.getApplicationAccessMgr();
	}

	public BillingMgr getBillingMgr(DTODialogInfo dialogInfo) {
		return appServer.getBillingMgr();
	}

	/**
	 * Logs the user in and opens the session. plantID -1 takes the plant of the workstation; after a
	 * password change, the plant of the login attempt that asked for the change.
	 */
	public void login(String userName, String password, boolean onlySysAdmin, String stationNumber, int portUniqueClient,
			boolean searchSettingsByComputerName, boolean touchScreen, boolean checkChangePassword, long plantID,
			boolean afterPasswordChange) throws ServerArchipelException {
		// Remembered before the server call, so it survives a ChangePasswordException from that
		// call.
		rememberPlant(plantID);
		SysUserProfile profile = getAuthenticationMgr(null).login(userName, password, onlySysAdmin, stationNumber,
				searchSettingsByComputerName, checkChangePassword, afterPasswordChange ? pendingPlantID : plantID);
		createUserSession(profile, portUniqueClient, afterPasswordChange);
	}

	/**
	 * First step of a two-factor login: the same checks as login, without opening the session.
	 */
	public SysUserProfile loginWithTFAStep1(String userName, String password, boolean onlySysAdmin, String stationNumber,
			int portUniqueClient, boolean searchSettingsByComputerName, boolean checkChangePassword, long plantID,
			boolean touchScreen) throws ServerArchipelException {
		// Kept so the session opened after the code check, or after a password change, uses this
		// plant.
		rememberPlant(plantID);
		return getAuthenticationMgr(null).login(userName, password, onlySysAdmin, stationNumber,
				searchSettingsByComputerName, checkChangePassword, plantID);
	}

	/** The plant of a login attempt stays for the login that follows a password change, which passes -1. */
	private void rememberPlant(long plantID) {
		// -1 or 0 keep the plant already remembered; only logout resets it.
		if (plantID > 0) {
			pendingPlantID = plantID;
		}
	}

	/** Opens the session of a user the server has let in. */
	public void createUserSession(SysUserProfile profile, int portUniqueClient, boolean afterPasswordChange)
			throws ServerArchipelException {
		sysUserProfile = profile;
		// The last login workstation wins over the one in the settings, and replaces it there.
		Workstation workstation = profile.getLastLoginWorkStation() != null ? profile.getLastLoginWorkStation() : ABSSettings.getWorkstationSettings();
		if (workstation != null) {
			ABSSettings.setWorkstationSettings(workstation);
		}
		// The remembered plant wins over the workstation's: pendingPlantID 7 gives new Plant(7).
		plant = pendingPlantID > 0 ? new Plant(pendingPlantID) : workstation != null ? workstation.getPlant() : null;
		logger.info("Session opened for {}", profile.getName());
	}

	public void logout() {
		if (sysUserProfile != null) {
			logger.info("Session closed for {}", sysUserProfile.getName());
		}
		sysUserProfile = null;
		plant = null;
		// Cleared so the next login starts without a remembered plant.
		pendingPlantID = -1;
	}

	public String getUserName() {
		return sysUserProfile != null ? sysUserProfile.getName() : null;
	}

	public String getSysUserName(long sysUserID) {
		return getAuthenticationMgr(null).getSysUserName(sysUserID);
	}

	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public boolean hasModule(String module) {
		return getConfigurationMgr(null).hasModule(module);
	}

	private String getSettingValue(Plant plant, String name) {
		// With no plant, the server is asked with plant ID -1.
		return getConfigurationMgr(null).getSettingValue(plant != null ? plant.getID() : -1, name);
	}

	public int getIntegerSettingValue(Plant plant, String name) {
		String value = getSettingValue(plant, name);
		try {
			// A missing or non-numeric value gives 0; " 12 " gives 12.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Setting {} is not a number: {}", name, value);
			return 0;
		}
	}

	public int getIntegerSettingValue(String name) {
		// Uses the session's plant, which is null before a session is opened and after logout.
		return getIntegerSettingValue(plant, name);
	}

	public float getFloatSettingValue(String name) {
		String value = getSettingValue(plant, name);
		try {
			// Same rules as the integer form: a missing or bad value gives 0.
			return value == null ? 0 : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Setting {} is not a number: {}", name, value);
			return 0;
		}
	}

	public String getStringSettingValue(String name) {
		return getSettingValue(plant, name);
	}

	/** Y, 1 and true count as true. */
	public boolean getBooleanSettingValue(String name) {
		String value = getSettingValue(plant, name);
		// " y ", "1" and "TRUE" give true; "yes", "0" and null give false.
		return value != null && ("Y".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
	}

	public String getGoogleApiKey() {
		return getConfigurationMgr(null).getClientGoogleApiKey();
	}
}
