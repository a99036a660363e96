/*
 * Shows a modal dialog in which a user replaces their password and is then signed in with the new
 * one. The constructor stores the profile and flags, makes the owning splash frame visible, and
 * builds the form in jbInit. OK asks the server to change the password, then either logs in with
 * the new password or, under two-factor authentication, opens a session for the given profile. The
 * user name is the dialog's result: Cancel, closing the window or closing the splash frame set it
 * to null, and only a successful change keeps it. The splash frame sits in a static field shared
 * by every instance.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ChangePasswordException;
import obvatia.exceptions.InvalidLicenseException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JABSChangePassword extends JABSDialog {

	private static Logger logger = LogManager.getLogger();

	//Reference to the splash screen frame
	static Frame splashScreen;
	/**
	 * Supplies all label, title, message and button texts.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("JABSLogin_Res");

	private String sysUserName;
	private String sysUserFullName;
	private int portUniqueClient;

	/**
	 * Picks the explanatory message at the top of the form: only 7 and 8 produce one, and any
	 * other value shows no message rows.
	 */
	private int exceptionType;

	ABSGridBagPanel panelFields = new ABSGridBagPanel(getDialogInfo());
	ABSGridBagPanel panelButtons = new ABSGridBagPanel(getDialogInfo());

	// Fields
	private JLabel lblUserName = new JLabel();
	private JLabel lblOldPassword = new JLabel();
	private JPasswordField txtOldPassword = new JPasswordField();
	private JLabel lblNewPassword = new JLabel();
	private JPasswordField txtNewPassword = new JPasswordField();
	private JLabel lblRetypePassword = new JLabel();
	private JPasswordField txtRetypePassword = new JPasswordField();
	private JLabel lblDialogMessage1 = new JLabel();
	private JLabel lblDialogMessage2 = new JLabel();
	/**
	 * When set, OK opens a session from sysUserProfile instead of logging in again with the new
	 * password.
	 */
	private boolean twoFactorAuth;
	private SysUserProfile sysUserProfile;
	/**
	 * Set just before dispose on success, so the windowClosed listener can tell success from a
	 * plain close.
	 */
	private boolean passwordChanged;
	/**
	 * Kept so the listener can be removed from the splash frame once this dialog closes.
	 */
	private WindowAdapter splashListener;

	//Buttons
	JButton btnOk = new JButton();
	JButton btnCancel = new JButton();
	Border border1;
	
	public JABSChangePassword(DTODialogInfo dialogInfo, Frame splashScreenFrame, SysUserProfile sysUserProfile, int portUniqueClient,
							  int exceptionType, boolean twoFactorAuth) {
		super(dialogInfo, splashScreenFrame);

		this.sysUserName = sysUserProfile.getName();
		this.sysUserFullName = sysUserProfile.getFullName();
		this.sysUserProfile = sysUserProfile;
		this.portUniqueClient = portUniqueClient;
		this.exceptionType = exceptionType;
		this.twoFactorAuth = twoFactorAuth;
		// Makes error dialogs raised through ExceptionHandler use the splash frame as their
		// parent.
		ExceptionHandler.setParentFrame(splashScreenFrame);

		splashScreenFrame.setVisible(true);
		// Overwritten by each new instance, so the listener code always uses the frame of the most
		// recent dialog.
		splashScreen = splashScreenFrame;

		// A failure while building the form is only logged, and the dialog is still packed and
		// shown with whatever was built.
		try {
			jbInit();
		}
		catch (Exception e) {
			logger.error("", e);
		}
		pack();
        // Runs after jbInit, so it overrides the setResizable(true) made there.
        setResizable(false);
		centerDialog();
	}
	//Component initialization
	private void jbInit() throws Exception  {
		border1 =
			BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
				BorderFactory.createEmptyBorder(5, 3, 5, 3));
		panelFields.setBorder(border1);

		lblDialogMessage1.setHorizontalAlignment(SwingConstants.CENTER);
		lblDialogMessage2.setHorizontalAlignment(SwingConstants.CENTER);
		String msg1 = "";
		String msg2 = "";
		boolean isAnyMessage = false;
		// Both message strings stay empty unless one of the two message types is chosen, and
		// isAnyMessage controls whether their rows are added.
		switch (exceptionType){
			case 7:
				msg1 = res.getString("msgSysAdminForcedToChangePwd1");
				msg2 = res.getString("msgSysAdminForcedToChangePwd2");
				isAnyMessage = true;
				break;
			case 8:
				msg1 = res.getString("msgPasswordIsExpired1");
				msg2 = res.getString("msgPasswordIsExpired2");
				isAnyMessage = true;
				break;
			default:
				msg1 = "";
				msg2 = "";
				isAnyMessage = false;
				break;
		}

		lblDialogMessage1.setFont(lblDialogMessage1.getFont().deriveFont(Font.BOLD));
		lblDialogMessage2.setFont(lblDialogMessage2.getFont().deriveFont(Font.BOLD));
		lblDialogMessage1.setText(msg1);
		lblDialogMessage2.setText(msg2);

		lblUserName.setHorizontalAlignment(SwingConstants.LEFT);
		lblUserName.setText(res.getString("lblUserName_Text"));
		JABSRedisplayField txtUserName = new JABSRedisplayField();
		txtUserName.setText(sysUserName, sysUserFullName);

		lblOldPassword.setHorizontalAlignment(SwingConstants.LEFT);
		lblOldPassword.setText(res.getString("lblOldPassword"));

		lblNewPassword.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewPassword.setText(res.getString("lblNewPassword"));

		lblRetypePassword.setHorizontalAlignment(SwingConstants.LEFT);
		lblRetypePassword.setText(res.getString("lblRetypePassword"));
        txtUserName.setMargin(new Insets(0, 3, 0, 0));
        txtUserName.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);

		txtOldPassword.setMargin(new Insets(0, 3, 0, 0));
		txtOldPassword.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);

		txtNewPassword.setMargin(new Insets(0, 3, 0, 0));
		txtNewPassword.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);

		txtRetypePassword.setMargin(new Insets(0, 3, 0, 0));
		txtRetypePassword.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);

		//Buttons
        btnOk.setSelected(true);
        btnOk.setText(res.getString("btnOk_Text"));
		btnOk.setHorizontalAlignment(SwingConstants.LEFT);
		btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnOk.setMargin(new Insets(3, 3, 3, 5));
		btnOk.addActionListener(e -> btnOk_actionPerformed());

		btnCancel.setText(res.getString("btnCancel_Text"));
		btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
		btnCancel.setHorizontalAlignment(SwingConstants.LEFT);
		btnCancel.setMargin(new Insets(3, 3, 3, 5));

		btnCancel.addActionListener(e -> btnCancel_actionPerformed(e));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Closing through the window frame clears the name; with DISPOSE_ON_CLOSE the windowClosed
		// listener below also runs afterwards.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			    sysUserName = null;
			}
		});

		setResizable(true);
		setModal(true);
		setTitle(res.getString("titleChangePassword"));
		getContentPane().add(panelFields, BorderLayout.CENTER);
		//Set up panelFields
		int line = 1;

		if(isAnyMessage){
			panelFields.addAnchoredComponent(lblDialogMessage1, line, 1, 2, 1, GridBagConstraints.CENTER);
			line++;

			panelFields.addAnchoredComponent(lblDialogMessage2, line, 1, 2, 1, GridBagConstraints.CENTER);
			line++;
		}

		panelFields.addComponent(lblUserName, line, 1);
		panelFields.addComponent(txtUserName, line, 2);
		line++;

		panelFields.addComponent(lblOldPassword, line, 1);
		panelFields.addComponent(txtOldPassword, line, 2);
		line++;

		// Empty labels form a spacer row between the old password and the two new-password fields.
		panelFields.addComponent(new JLabel(" "), line, 1);
		panelFields.addComponent(new JLabel(" "), line, 2);
		line++;

		panelFields.addComponent(lblNewPassword, line, 1);
		panelFields.addComponent(txtNewPassword, line, 2);
		line++;

		panelFields.addComponent(lblRetypePassword, line, 1);
		panelFields.addComponent(txtRetypePassword, line, 2);
		line++;


        //Set up panelButton
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
        panelButtons.addComponent(btnOk, 1, 1);
        panelButtons.addComponent(btnCancel, 1, 2);

		//Set up listeners
		// Closed after a successful change, the dialog keeps the user name; it no longer listens to
		// the splash frame.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				splashScreen.removeWindowListener(splashListener);
				if (!passwordChanged)
					btnCancel_actionPerformed();
			}
		});
		// If the splash frame closes while this dialog is open, the result is cancelled.
		splashScreen.addWindowListener(splashListener = new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				btnCancel_actionPerformed();
			}
		});

		//If the profile has no full name, fetch it from the server
		try {
			// A null or blank full name triggers one server lookup; the field is shown again with
			// the fetched name.
			if (sysUserFullName == null || "".equalsIgnoreCase(sysUserFullName.trim())) {
				sysUserFullName = ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).getSysUserFullName(sysUserName);
				txtUserName.setText(sysUserName, sysUserFullName);
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "");
			//Do not show any message to the User.
		}
	}
    /**
     * Sends old, new and retyped passwords to the server, which checks them and throws
     * ChangePasswordException when it rejects them. Only if every step succeeds is the dialog
     * disposed with the user name kept.
     */
    protected void btnOk_actionPerformed() {
		boolean changeOK = false;
        try {
			ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).changeSystemUserPassword
				(sysUserName, new String(txtOldPassword.getPassword()),
				new String(txtNewPassword.getPassword()), new String(txtRetypePassword.getPassword()));
			changeOK = true;
        	
        	// Default used when MainFrame cannot supply a station number.
        	String stationNumber = "0";

        	try {
				stationNumber = MainFrame.getStationNumber();
				
			} catch (Exception e) {
				logger.debug("Couldn't get stationNumber");
			}
        	boolean loginOK = true;
        	// Without two-factor authentication the user is logged in with the new password. An
        	// InvalidLicenseException shows a warning and leaves the dialog open even though the
        	// password has already changed.
        	if (!twoFactorAuth) {
	        	try {
	        		ProxyAppServer.getInstance().login(sysUserName, new String(txtNewPassword.getPassword()), false,
							stationNumber, portUniqueClient, MainFrame.searchSettingsByComputerName(), false, false, -1L, true);
				} catch (InvalidLicenseException e) {
					JOptionPane.showMessageDialog(this,"User session expired.", "Warning", JOptionPane.WARNING_MESSAGE);
					loginOK = false;
				}
        	} else {
        		// Records the current workstation settings on the profile before the server
        		// session is created from it.
        		sysUserProfile.setLastLoginWorkStation(ABSSettings.getWorkstationSettings());
        		ProxyAppServer.getInstance().createUserSession(sysUserProfile, portUniqueClient, true);
        	}

        	if(loginOK) {
		    	ExceptionHandler.setUserName(ProxyAppServer.getInstance().getUserName());
        	} else {
        		btnOk.setEnabled(true);
       			changeOK = false;
        	}
        } catch (ChangePasswordException cpe) {
        	ExceptionHandler.handleWithLogOnly(cpe, res.getString("lblUserName_Text") + " " + sysUserName + ": " + cpe.getMessage());
        	JOptionPane.showMessageDialog(this, cpe.getMessage(), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			// Type 3 clears all three fields and focuses the old password; types 4 to 6 clear only
			// the new and retyped ones; other types keep the text as entered.
			switch (cpe.getType()) {
				case 3:
					txtOldPassword.setText(null);
					txtNewPassword.setText(null);
					txtRetypePassword.setText(null);
					txtOldPassword.requestFocus();
					break;
				case 4:
				case 5:
				case 6:
					txtNewPassword.setText(null);
					txtRetypePassword.setText(null);
					txtNewPassword.requestFocus();
					break;
			}
			changeOK = false;
        } catch (Exception ex) {
			ExceptionHandler.handle(ex);
			changeOK = false;
        }

		// passwordChanged must be set before dispose, since disposing fires windowClosed, which
		// would otherwise clear the user name.
		if(changeOK){
			passwordChanged = true;
			this.dispose();
		}

    }

	private void btnCancel_actionPerformed(ActionEvent e) {
		btnCancel_actionPerformed();
	}

	/**
	 * Hides the dialog instead of disposing it and clears the user name, so getUserName returns
	 * null.
	 */
	protected void btnCancel_actionPerformed() {
        this.setVisible(false);
		sysUserName = null;
	}
	/**
	 * getUserName
	 *
	 * @return String
	 */
	public String getUserName() {
		// Null after any cancel or close; otherwise the name taken from the profile.
		return sysUserName;
	}
}
