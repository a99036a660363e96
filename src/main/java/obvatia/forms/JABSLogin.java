/*
 * Shows a modal login dialog over a splash frame and runs the whole sign-in from it. The
 * constructor builds the fields, fills the business-unit combo from the authentication manager,
 * restores the last user name, then packs and shows itself, blocking there until the dialog is
 * hidden. Login, or Enter in either text field, runs btnLogin_actionPerformed: in domain modes it
 * checks the user against LDAP and maps it to a system user profile, then
 * loginAndCreateUserSession picks a plant and does a plain or two-step login. The login mode, the
 * retry count, the profile and a held ChangePasswordException persist across presses. Callers read
 * the outcome through getUserName and getSelectedBusinessUnit.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ChangePasswordException;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidLicenseException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.SysAdminException;
import obvatia.ldap.DomainUsersFactory;
import obvatia.ldap.LDAPConnectionFactory;
import obvatia.ldap.LDAPException;
import obvatia.ldap.LDAPInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.naming.ldap.LdapContext;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Login dialog whose constructor returns only once a login has hidden it; Cancel, closing the
 * dialog or closing the splash frame ends the process instead.
 */
public class JABSLogin extends JABSDialog {

	private static Logger logger = LogManager.getLogger();

	// Res
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("JABSLogin_Res");
	ABSGridBagPanel panelFields = new ABSGridBagPanel(getDialogInfo(), new Insets(1, 1, 1, 1));
	ABSGridBagPanel panelButtons = new ABSGridBagPanel(getDialogInfo());
	TitledBorder titledBorder1;
	JLabel lblUserName = new JLabel();
	JLabel lblPassword = new JLabel();
	JLabel lblBusinessUnit = new JLabel();
	JPasswordField txtPassword = new JPasswordField();
	/**
	 * Static, so every instance shares one field; jbInit replaces it with a new one each time a
	 * dialog is built.
	 */
	static JTextField txtUserName;
	private JComboBox cmbBusinessUnit;
	private JLabel iconABS;
	JButton btnLogin = new JButton();
	JButton btnCancel = new JButton();
	Border border1;
	/**
	 * Static copy of the constructor's frame, used as the parent of the error and two-factor
	 * dialogs.
	 */
	static Frame splashScreen;
	String lastUser = null;
	/**
	 * Passed unchanged to every server login call.
	 */
	boolean onlySysAdmin = false;
	int portUniqueClient = 0;
	private boolean extendedSecurity;
	/** Workstation from properties file, in case the JAuth is invoked alone, outside the ABSSolute application */
	private String workstationFromPropFile;
	/**
	 * 1 takes the system-user path; 2 and 3 take the domain path and are lowered by one after a
	 * domain success or after three counted failures.
	 */
	private int loginMode = 1;
	/**
	 * Holds the ChangePasswordException to postpone the change password
	 * handling until this dialog is closed
	 */
	private ChangePasswordException changePasswordException;
	
	/**
	 * Only read by authenticateLDAP, so the domain modes need it set; the shorter constructors
	 * leave it null with mode 1.
	 */
	private LDAPSettings ldapSettings;
	/**
	 * Counts domain failures other than LDAPException; the finally block of the login handler
	 * resets it at 3.
	 */
	private int numberOfRetries = 0;
	/**
	 * Profile of the user being logged in; set by the login handler and read to choose two-factor
	 * login and the fallback plant.
	 */
	private SysUserProfile sysUserProfile = null;
	
	/**
	 * Delegates with extendedSecurity false and workstation "0"; since "0" is not blank, the
	 * business-unit row starts hidden.
	 */
	public JABSLogin(DTODialogInfo dialogInfo, Frame splashScreen, boolean onlySysAdmin, int portUniqueClient) {
		this(dialogInfo, splashScreen, onlySysAdmin, portUniqueClient, false, "0");
	}
	
	public JABSLogin(DTODialogInfo dialogInfo, Frame splashScreen, boolean onlySysAdmin, int portUniqueClient, boolean extendedSecurity, String workstationFromPropFile) {
		// Fixes the mode to 1 (system-user login) with no LDAP settings.
		this(dialogInfo, splashScreen, onlySysAdmin, portUniqueClient, extendedSecurity, workstationFromPropFile, 1, null);
	}

	/**
	 * Fields are set before jbInit because it reads loginMode and workstationFromPropFile. Errors
	 * from jbInit are only logged, so the dialog is still packed and shown. Because the dialog is
	 * modal, setVisible(true) blocks here until a login hides it.
	 */
	public JABSLogin(DTODialogInfo dialogInfo, Frame splashScreen, boolean onlySysAdmin, int portUniqueClient, boolean extendedSecurity, String workstationFromPropFile, int loginMode, LDAPSettings ldapSettings) {
		super(dialogInfo, splashScreen, true);
		this.onlySysAdmin = onlySysAdmin;
		this.portUniqueClient = portUniqueClient;
		this.extendedSecurity = extendedSecurity;
		this.workstationFromPropFile = workstationFromPropFile;
		ExceptionHandler.setParentFrame(splashScreen);
		// The splash frame must not be null; it is shown first so the dialog can be centred on it.
		splashScreen.setVisible(true);
		JABSLogin.splashScreen = splashScreen;
		this.loginMode = loginMode;
		this.ldapSettings = ldapSettings;
		try {
			jbInit();
		} catch (Exception e) {
			logger.error("", e);
		}
		pack();
		setResizable(false);
		centerDialog(JABSLogin.splashScreen);
		setVisible(true);
	}

	/**
	 * Builds and wires every control; layout runs last so that setTitle and layoutControls see the
	 * finished fields.
	 */
	private void jbInit() throws Exception {

		// Set up Top Panel
		titledBorder1 = new TitledBorder("");
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)), BorderFactory.createEmptyBorder(5, 3, 5, 3));
		panelFields.setBorder(border1);
		lblUserName.setHorizontalAlignment(SwingConstants.LEFT);
		lblUserName.setText(res.getString("lblUserName_Text"));
		lblPassword.setHorizontalAlignment(SwingConstants.LEFT);
		lblPassword.setText(res.getString("lblPassword_Text"));
		txtUserName = new JTextField();
		lblBusinessUnit.setHorizontalAlignment(SwingConstants.LEFT);
		lblBusinessUnit.setText(res.getString("lblBusinessUnit_Text"));
		// Populate combo with BU's.
		BusinessUnitComboModelForLogin cmbBuModel = new BusinessUnitComboModelForLogin();
		List<DTOBusinessUnit> dataArray = null;
		try {
			// A failed fetch is only logged, so the combo gets a null list rather than stopping
			// the dialog.
			dataArray = ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).getAllBusinessUnitsForLogin();
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "There was an error retrieving Business Unit list.");
		}
		cmbBuModel.setDataArray(dataArray);
		cmbBusinessUnit = new JComboBox<>(cmbBuModel);
		// Re-evaluates the Login button on every selection change.
		cmbBusinessUnit.addItemListener(e -> enableDisableLoginButton());
		
		iconABS = new JLabel(new ImageIcon(ABSIconProvider.getInstance().getImage("/obvatia/icons/absLogo50pxl.png")));
		// Hidden until setTitle shows it, which happens only for the LDAP module in mode 1.
		iconABS.setVisible(false);

		// Mode 1 restores the stored system user name; any other mode restores the stored domain
		// user name.
		if(loginMode == 1)
			restoreLastUser();
		else
			restoreLastDomainUser();
		
		if (ExceptionHandler.isDebugWorkingMode())
			txtPassword.setText("SYSADM");

		txtUserName.setMargin(new Insets(0, 3, 0, 0));
		txtPassword.setMargin(new Insets(0, 3, 0, 0));
		
		// Enter in either field clicks Login, so it passes through the same enabled check that
		// blocks a second concurrent login.
		txtUserName.addActionListener(e -> {btnLogin.doClick();});
		txtPassword.addActionListener(e -> {btnLogin.doClick();});
		// Entering the password field re-enables the user name field.
		txtPassword.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				txtUserName.setEnabled(true);
			}
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		Dimension dim = ABSGridBagPanel.MEDIUM_FIELD;
		cmbBusinessUnit.setPreferredSize(dim);
		txtUserName.setPreferredSize(dim);
		txtPassword.setPreferredSize(dim);

		btnLogin.setSelected(true);
		btnLogin.setText(res.getString("btnLogin_Text"));
		btnLogin.setHorizontalAlignment(SwingConstants.LEFT);
		btnLogin.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnLogin.setMargin(new Insets(3, 3, 3, 5));
		btnLogin.addActionListener(e -> {btnLogin_actionPerformed();});
		btnCancel.setText(res.getString("btnCancel_Text"));
		btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
		btnCancel.setHorizontalAlignment(SwingConstants.LEFT);
		btnCancel.setMargin(new Insets(3, 3, 3, 5));
		btnCancel.addActionListener(e -> {btnCancel_actionPerformed(e);});
		// Disposing fires windowClosed, which exits the process; hiding with setVisible(false) on
		// success does not.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Overridden by the constructor, which calls setResizable(false) after pack.
		setResizable(true);
		setModal(true);

		// Must come after iconABS is created, because setTitle may make it visible.
		setTitle();
		
		getContentPane().add(panelFields, BorderLayout.CENTER);
		//show plant only if no workstation is given in the properties file
		layoutControls(workstationFromPropFile == null || "".equalsIgnoreCase(workstationFromPropFile.trim()));
		
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		panelButtons.addComponent(btnLogin, 1, 1);
		panelButtons.addComponent(btnCancel, 1, 2);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		splashScreen.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	/**
	 * Three possible titles: "Domain" plus the login text when the LDAP module is on and mode is
	 * not 1, "ABSSolute" plus the logo in mode 1, or the plain login text without the module.
	 * Called again whenever loginMode drops, so the title follows the mode.
	 */
	private void setTitle() {
		if (ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).isLDAPModule()) {
			if(loginMode != 1)
				setTitle("Domain " + res.getString("btnLogin_Text"));
			else {
				setTitle("ABSSolute " + res.getString("btnLogin_Text"));
				iconABS.setVisible(true);
			}
		} else
			setTitle(res.getString("btnLogin_Text"));
		// Repacks so the size follows the title and the logo's visibility.
		pack();
	}
	
	/**
	 * Called with the workstation check from jbInit, and with true after an
	 * InvalidWorkstationException so the user can then pick a business unit.
	 */
	private void layoutControls(boolean showPlant) {
		lblBusinessUnit.setVisible(showPlant);
		cmbBusinessUnit.setVisible(showPlant);
		int row = 1;
		panelFields.addComponent(iconABS, row,1,1,3,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,10,10,10));
		panelFields.addComponent(lblUserName, row,2,1,1,GridBagConstraints.WEST,GridBagConstraints.CENTER,new Insets(10,0,1,2));
		panelFields.addComponent(txtUserName, row,3,1,1,GridBagConstraints.WEST,GridBagConstraints.CENTER,new Insets(10,2,1,2));
		row++;
		panelFields.addComponent(lblPassword, row,2,1,1,GridBagConstraints.WEST,GridBagConstraints.CENTER,new Insets(1,0,1,2));
		panelFields.addComponent(txtPassword, row,3,1,1,GridBagConstraints.WEST,GridBagConstraints.CENTER,new Insets(1,2,1,2));
		row++;
		if(showPlant) {
			panelFields.addComponent(lblBusinessUnit, row,2,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,2));
			panelFields.addComponent(cmbBusinessUnit, row,3,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,2,1,2));
			row++;
			// With the row shown, Login stays disabled until a business unit is selected.
			enableDisableLoginButton();
		}
		else { //plant not used
			// Removed so the hidden row takes no grid space.
			panelFields.remove(lblBusinessUnit);
			panelFields.remove(cmbBusinessUnit);
		}
		validate();
		// before it shows, the constructor packs it once the buttons are in: a pack of another size
		// just before that one can come back from the window system after it and squeeze the dialog
		if (isShowing())
			pack();
	}
	
	/**
	 * Leaves the button alone while the combo is missing or hidden; otherwise Login is enabled
	 * exactly when a unit is selected.
	 */
	private void enableDisableLoginButton() {
		if(cmbBusinessUnit == null || !cmbBusinessUnit.isVisible()) return;
		boolean enabled = cmbBusinessUnit.getSelectedItem() != null;
		btnLogin.setEnabled(enabled);
	}

	/**
	 * A missing stored name clears the field.
	 */
	protected void restoreLastUser() {
		lastUser = LastUserProperties.getUserName();
		if (lastUser != null) {
			txtUserName.setText(lastUser);
		} else {
			txtUserName.setText("");
		}
	}
	
	protected void storeLastUser() {
		// Called before the server login, so the name is stored even if that login fails.
		LastUserProperties.setUserName(txtUserName.getText());
	}
	
	protected void storeLastDomainUser() {
		// Called after LDAP and the profile lookup succeed, even when no system user is found.
		LastUserProperties.setDomainUserName(txtUserName.getText());
	}
	
	protected void restoreLastDomainUser() {
		String lastDomainUserName = LastUserProperties.getDomainUserName();
		if (lastDomainUserName != null) {
			txtUserName.setText(lastDomainUserName);
		} else {
			txtUserName.setText("");
		}
	}
	
	

	/**
	 * Reads the combo even when it is hidden; returns null when nothing is selected.
	 */
	public BusinessUnit getSelectedBusinessUnit() {
		DTOBusinessUnit dto = (DTOBusinessUnit) cmbBusinessUnit.getSelectedItem();
		return dto == null ? null : dto.toBusinessUnit();
	}

	/**
	 * Rethrows the held exception so the caller handles the password change after the dialog has
	 * closed; otherwise returns the field text as typed, not the upper-cased name used for login.
	 */
	public String getUserName() throws ChangePasswordException {
		if(changePasswordException != null)
			throw changePasswordException;
		return txtUserName.getText();
	}
	
	/**
	 * Runs one login attempt. Every failure path re-enables Login; only a success or a held
	 * password change hides the dialog.
	 */
	void btnLogin_actionPerformed() {
		ProxyAppServer.removeAllReadOnlyDialogs();
		String stationNumber = "0";
		String userName = "";
		String password = "";
		// A held exception from an earlier attempt is cleared, so only this attempt's outcome
		// reaches getUserName.
		changePasswordException = null;
		try {
			//if the button is not enabled a login is already running, do not run another one
			if(!btnLogin.isEnabled())
				return;
			btnLogin.setEnabled(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// If the station number cannot be read, "0" is sent.
				stationNumber = MainFrame.getStationNumber();
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
			// Only checked while the business-unit row is shown.
			if (cmbBusinessUnit.isVisible()) {
				DTOBusinessUnit bu = (DTOBusinessUnit) cmbBusinessUnit.getSelectedItem();
				if(bu == null) {
					JOptionPane.showMessageDialog(this, res.getString("msgBusinessUnit"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
					btnLogin.setEnabled(true);
					return;
				}
			}
			// The name is upper-cased for login and profile lookup.
			userName = txtUserName.getText().toUpperCase();
			password = new String(txtPassword.getPassword());
			
			if(loginMode == 2 || loginMode == 3) {
				
				try {		
					// Verification gets the text as typed, not the upper-cased name.
					new DomainUsersFactory().getDomainUsers().verifyDomainUser(txtUserName.getText());
					authenticateLDAP(userName, password);
					//if LDAP authentication is successful, get the ABSSolute user credentials for the domain user
					sysUserProfile = ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).getUserCredentialsForDomainLoginOrSSO(userName);
					storeLastDomainUser();
					// After a domain success the mode drops one, e.g. 3 to 2 or 2 to 1, before the
					// profile is checked.
					loginMode = loginMode - 1;
					setTitle();
					//inform user if there is no ABSSolute user
					if(sysUserProfile == null) {
						ExceptionHandler.addToLog(res.getString("msgDomainLoginOKNoSystemUser"));
						txtUserName.setText("");
						txtPassword.setText("");
						restoreLastUser();
						btnLogin.setEnabled(true);
						return;
					}
					// The profile's name and password replace what was typed, both for this login
					// and in the fields.
					userName = sysUserProfile.getName();
					password = sysUserProfile.getPassword();
					
					txtUserName.setText(sysUserProfile.getName());
					txtPassword.setText(password);
				}
				catch(Exception e) {
					btnLogin.setEnabled(true);
					// Other failures show a message and count one retry; an LDAPException is shown
					// and then ends the process.
					if(! (e instanceof LDAPException)) {
						JOptionPane.showMessageDialog(this, res.getString("msgInvalid_DomainLogin"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
						ExceptionHandler.handleWithLogOnly(e, "");
						numberOfRetries++;
						return;
					}
					ExceptionHandler.handleWithDialog(e, "");
					System.exit(0);
				}
			}
			else {
				storeLastUser();
				// Profile is fetched before login so loginAndCreateUserSession can decide on
				// two-factor login and the plant.
				sysUserProfile = ProxyAppServer.getInstance().getAuthenticationMgr(null).getSystemUserProfile(userName);
			}
			boolean successful = loginAndCreateUserSession(userName, password, stationNumber, extendedSecurity);
			if(successful) {
				ExceptionHandler.setUserName(ProxyAppServer.getInstance().getUserName());
				setVisible(false);
			}
			else {
				btnLogin.setEnabled(true);
			}
		} catch (InvalidWorkstationException iwe) {
			String msg = res.getString("msgInvalidWk1") + " "
					+ stationNumber + " "
					+ res.getString("msgInvalidWk2") + "\r\n"
					+ res.getString("msgInvalidWk3");
			JOptionPane.showMessageDialog(this, msg, res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			logger.error(iwe);
			layoutControls(true);
			btnLogin.setEnabled(true);
		} catch (InvalidSysUserException invalidUser) {
			ExceptionHandler.handleWithDialog(invalidUser, res.getString("msgInvalid_user_name_or"), splashScreen);
			btnLogin.setEnabled(true);
		} catch (InactiveSysUserException inactiveEx) {
			ExceptionHandler.handleWithDialog(inactiveEx, res.getString("msgInactive_user_please"), splashScreen);
			btnLogin.setEnabled(true);
		} catch (ChangePasswordException cpwde)
		{
			// Type 1 asks whether to change the password now; any other type always holds the
			// exception.
			boolean successful = true;
			boolean userNeedsToChangeThePassword = true;
			changePasswordException = null;

			//the warning is displayed only if the password expires within a predefined time
			if (cpwde.getType() == 1)
			{
				userNeedsToChangeThePassword = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,
						res.getString("msgLoginChangePasswordWarn1") + " " + cpwde.getNumberOfExpirationDays()
								+ " " + res.getString("msgLoginChangePasswordWarn2"),
						res.getString("msgWarning"),
						JOptionPane.YES_NO_OPTION);
			}

			if (userNeedsToChangeThePassword) // keep the exception so the password change is handled later
			{
				// Held exception plus successful still true hides the dialog; getUserName then
				// rethrows it to the caller.
				changePasswordException = cpwde;
			} else // log in without changing the password
			{
				try
				{
					// Declining logs in again with checkChangePassword false.
					successful = loginAndCreateUserSession(userName, password, stationNumber, false);
				} catch (ServerArchipelException ex)
				{
					ExceptionHandler.handleWithDialog(ex, "");
					successful = false;
					btnLogin.setEnabled(true);
				}
			}

			if (successful) setVisible(false); else btnLogin.setEnabled(true);
		} catch (SysAdminException sysAdmin) {
			ExceptionHandler.handleWithDialog(sysAdmin, res.getString("msgUser_is_not_system"));
			btnLogin.setEnabled(true);
		} catch (InvalidVersionException invalidVersion) {
			ExceptionHandler.handleWithDialog(invalidVersion, "");
			btnLogin.setEnabled(true);
		} catch (LicenseException lic) {
			ExceptionHandler.handleWithDialog(lic, res.getString("msgConnection_denied_"));
			btnLogin.setEnabled(true);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
			btnLogin.setEnabled(true);
		} finally {
			// Runs on every path, including the early returns above.
			setCursor(Cursor.getDefaultCursor());
			// After three counted failures in a domain mode, the mode drops one. From 3 it goes to
			// 2 and restores the domain name; from 2 it goes to 1, restores the system user name
			// and sets the LDAP login type to 1.
			if(loginMode != 1 && numberOfRetries == 3)
			{
				// each mode gets its own three tries
				numberOfRetries = 0;
				loginMode--;
				setTitle();
				txtPassword.setText("");
				if(loginMode == 1) {
					txtUserName.setText("");
					restoreLastUser();
					LDAPInfo.getInstance().getLdapSettings().setLoginType(1);
				}
				else if(loginMode == 2) {
					txtUserName.setText("");				
					restoreLastDomainUser();
				}
			}
		}
	}

	/**
	 * Try to invoke the server method actually to login and if successful and
	 * the user is allowed to login, then create the user session at this client
	 * 
	 * @param userName The user name to login with
	 * @param password The password that may need to be changed
	 * @param stationNumber The workstation number to log on
	 * @return true if the user can login, otherwise false
	 */
	private boolean loginAndCreateUserSession(String userName, String password, String stationNumber, boolean checkChangePassword)
			throws ServerArchipelException {
		Plant plant = getWorkstationPlant();

		// The multifactor setting is read for the plant chosen by getWorkstationPlant.
		int ssMULTIFACTORAUTHENTICATION = ProxyAppServer.getInstance().getIntegerSettingValue(plant, "MULTIFACTORAUTHENTICATION");
		boolean loginOK = false;
		try
			{
				// Two-step login runs only when the profile asks for it and the setting is 1;
				// every other case does a single login call.
				if (sysUserProfile != null && sysUserProfile.isTwoFactorAuthentication())
				{
					//two factor login only if the MultiFactor Authentication module is enabled
					if (ssMULTIFACTORAUTHENTICATION == 1)
					{
						// Step one returns a fresh profile, which step two hands to the two-factor
						// dialogs.
						sysUserProfile = ProxyAppServer.getInstance().loginWithTFAStep1(userName, password,
								onlySysAdmin, stationNumber, portUniqueClient, MainFrame.searchSettingsByComputerName(),
								checkChangePassword, plant.getID(), false);
						loginOK = loginTFAStep2();
					}
					else
					{
						ProxyAppServer.getInstance().login(userName, password,	onlySysAdmin,
								stationNumber, portUniqueClient, MainFrame.searchSettingsByComputerName(), false,
								checkChangePassword, plant.getID(), false);
						loginOK = true;
					}
				}
				else
				{
					ProxyAppServer.getInstance().login(userName, password,	onlySysAdmin,
							stationNumber, portUniqueClient, MainFrame.searchSettingsByComputerName(), false,
							checkChangePassword, plant.getID(), false);
					loginOK = true;
				}
			} catch (InvalidLicenseException ile)
			{
				// An expired license shows a warning and returns false; other server exceptions go
				// to the caller.
				JOptionPane.showMessageDialog(this,	"User license expired, please contact Acme Support.", "Warning",	JOptionPane.WARNING_MESSAGE);
			}

		return loginOK;
	}

	/**
	 * Chooses the plant in order: the selected business unit's plant, then the plant of the
	 * profile's last login workstation, then the workstation settings loaded by MainFrame, and
	 * finally a Plant with id -1.
	 */
	private Plant getWorkstationPlant() {
		if(getSelectedBusinessUnit()!= null)
			return getSelectedBusinessUnit().getPlant();
		else if(sysUserProfile != null && sysUserProfile.getLastLoginWorkStation() != null)
			return sysUserProfile.getLastLoginWorkStation().getPlant();
		else {
			MainFrame.loadInfoForWorkstationNumber();
			return ABSSettings.getWorkstationSettings() != null ? ABSSettings.getWorkstationSettings().getPlant() : new Plant(-1L);
		}
	}

	private boolean loginTFAStep2()
	{
		//set up Two Factor Authentication if the user has no secret yet
		if (sysUserProfile.getTwoFactorAuthSecret() != null) {
			// With a stored secret the code is verified; the result is that dialog's
			// isAuthenticated.
			JABSTwoFactorAuth twoFactorAuthDialog = new JABSTwoFactorAuth(getDialogInfo(), splashScreen, sysUserProfile, portUniqueClient, false);
			return twoFactorAuthDialog.isAuthenticated();
		} else {
			// Without one, the result is whether the setup dialog reports the secret activated.
			JABSTwoFactorAuthSetup twoFactorAuthSetupDialog = new JABSTwoFactorAuthSetup(getDialogInfo(), splashScreen, sysUserProfile, portUniqueClient, false);
			return twoFactorAuthSetupDialog.isActivated();
		}
	}
	
	/**
	 * Binds to the configured host and port with the user's credentials and throws on failure.
	 * With LDAP type 2, it first resolves the login name, unless the RDN attribute is UID, and the
	 * fully qualified domain name.
	 */
	private void authenticateLDAP(String username, String password) throws Exception {
		String ldapLoginUsername = username;
		String fqDomainName = null;
		
		if(ldapSettings.getLDAPType() == 2) {
			if(!"UID".equalsIgnoreCase(ldapSettings.getRdnAttribute()))
				ldapLoginUsername = new DomainUsersFactory().getDomainUsers().getObjectFromLDAP(ldapSettings.getDomain(), ldapSettings.getRdnAttribute(), "(&(objectclass=Person)" + "(uid=" + escapeLdapFilterValue(username) + "))").toString();
			fqDomainName = new DomainUsersFactory().getDomainUsers().getFqDomainName(ldapSettings.getDomain(), ldapLoginUsername).toString();
		}
		
		LdapContext ctx = new LDAPConnectionFactory().getLDAPConnection().authenticate(ldapSettings.getHostname() + ":" + ldapSettings.getPortnumber(), ldapLoginUsername, password, ldapSettings.getRdnAttribute(), fqDomainName, ldapSettings.getDomain());
		
		// set the LdapContext on initial LDAP authentication; a later one is closed
		if(LDAPInfo.getInstance().getLdapContext() == null)
			LDAPInfo.getInstance().setLdapContext(ctx);
		else
			ctx.close();
	}

	// Escapes the characters with a special meaning in an LDAP search filter
	private static String escapeLdapFilterValue(String value) {
		// Replaces backslash, asterisk, parentheses and NUL with a backslash and the character's
		// two-digit hex code, so "a(b)" becomes "a\28b\29"; other characters are copied unchanged.
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
	
	void btnCancel_actionPerformed(ActionEvent e) {
		// Cancel ends the whole process rather than only closing the dialog.
		System.exit(0);
	}


	//This is a special model used in combo Business Unit
	private static class BusinessUnitComboModelForLogin extends ABSPOTableModel {

		/**
		 * Single-column model for the business-unit combo that shows each unit's description.
		 */
		private transient ABSResourceBundle resBu = ABSResourceBundle.getBundle("BusinessUnit_Res");

		public BusinessUnitComboModelForLogin() {
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int col) {
			String columnName;
			switch (col) {
			case 0:
				columnName = resBu.getString("Name");
				break;
			default:
				columnName = null;
				break;
			}
			return columnName;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// The model's nullValue placeholder row shows as empty.
			if (getObjectAt(row).equals(nullValue)) {
				return null;
			}
			String description;
			switch (col) {
			case 0:
				description = ((DTOBusinessUnit) getObjectAt(row)).getDescription();
				break;
			default:
				description = null;
				break;
			}
			return description;
		}
	}

	@Override
	public void validate() {
		super.validate();
		// Set the focus on the password
		if (txtUserName.getText() != null && txtUserName.getText().length() > 0)
			txtPassword.requestFocusInWindow();
	}
	
}
