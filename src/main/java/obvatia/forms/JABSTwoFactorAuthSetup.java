/*
 * The constructor asks the server for a fresh secret, builds the secret field and the code field,
 * and shows the dialog. Proceed calls proceed(), which checks the code against that secret through
 * the profile, saves the secret on the server and sets activated. Cancel only disposes the dialog.
 * The auth manager and the secret are the state that the constructor and proceed() share.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.AuthenticationMgr;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modal dialog that sets up two-factor authentication for a user who has no secret yet: it shows
 * the new secret the server makes, to be entered in an authenticator app, and asks for the
 * six-digit code. When the code is right the secret is stored and, unless a password change
 * follows, the session is opened. Callers read isActivated() after the constructor returns.
 */
public class JABSTwoFactorAuthSetup extends JABSDialog {

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("TwoFactorAuthentication_Res");
	/**
	 * Field initializers run after the super constructor, so getDialogInfo() already returns the
	 * dialog info passed in.
	 */
	private transient AuthenticationMgr auth = ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo());
	private JABSRedisplayField txtSecret = new JABSRedisplayField();
	private JABSNumberTextField txtCode = new JABSNumberTextField();
	private JABSButton btnProceed;
	private SysUserProfile sysUserProfile;
	private String secret;
	private int portClient;
	private boolean changePassword;
	private boolean activated;

	public JABSTwoFactorAuthSetup(DTODialogInfo dialogInfo, Frame splashScreen, SysUserProfile sysUserProfile, int portClient, boolean changePassword) {
		super(dialogInfo, splashScreen, true);
		this.sysUserProfile = sysUserProfile;
		this.portClient = portClient;
		this.changePassword = changePassword;
		// The secret is made once per dialog, so every retry in proceed() checks against the same
		// secret that the user entered in the app.
		secret = auth.createTwoFactorAuthSecret();
		setTitle(res.getString("titleTFASetup"));
		setIconImage(ABSIconProvider.getInstance().getImage("/obvatia/icons/abslogo.png"));

		txtSecret.setText(secret);
		txtCode.setNoOfChars(6);
		txtCode.setNotNull(true);
		txtCode.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtSecret.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
		// The lambda reads btnProceed only when Enter is pressed, so assigning the button on the
		// next line is enough.
		txtCode.addActionListener(e -> btnProceed.doClick());
		btnProceed = new JABSButton(res.getString("btnProceed"));
		btnProceed.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnProceed.addActionListener(e -> proceed());
		JABSButton btnCancel = new JABSButton(res.getString("btnCancel"));
		btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
		// Cancel leaves activated false, so in MainFrame's login a cancelled setup refuses the
		// login.
		btnCancel.addActionListener(e -> dispose());

		ABSGridBagPanel panelFields = new ABSGridBagPanel(dialogInfo, new Insets(4, 4, 4, 4));
		panelFields.addComponent(new JLabel(res.getString("lblTFASecret")), 1, 1);
		panelFields.addComponent(txtSecret, 1, 2);
		panelFields.addComponent(new JLabel(res.getString("lblTFAAuthenticationCode")), 2, 1);
		panelFields.addComponent(txtCode, 2, 2);
		ABSGridBagPanel panelButtons = new ABSGridBagPanel(dialogInfo);
		panelButtons.addComponent(btnProceed, 1, 1);
		panelButtons.addComponent(btnCancel, 1, 2);
		getContentPane().add(panelFields, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		centerDialog(null);
		// The dialog is modal, so this call blocks until dispose(). The constructor returns only
		// once the dialog is closed.
		setVisible(true);
	}

	private void proceed() {
		// The code check reads the secret from the profile, so it is set first. On failure it is
		// set back to null, so the profile does not keep a secret that was never confirmed.
		sysUserProfile.setTwoFactorAuthSecret(secret);
		// Input that is not six characters long is refused without a server call: "12345" fails
		// here.
		if (txtCode.getText().length() != 6 || !auth.validateConfirmationDigits(sysUserProfile, (int) txtCode.getValue())) {
			sysUserProfile.setTwoFactorAuthSecret(null);
			JOptionPane.showMessageDialog(this, res.getString("msgErrorInvalidCode"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			auth.saveTwoFactorAuthSecret(sysUserProfile.getName(), secret);
			// When a password change follows, the caller opens the session after it, so none is
			// opened here.
			if (!changePassword) {
				ProxyAppServer.getInstance().createUserSession(sysUserProfile, portClient, false);
			}
			// activated is set only after the save and the session succeed. A
			// ServerArchipelException leaves it false and the dialog open for another try.
			activated = true;
			dispose();
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleWithDialog(ex, res.getString("msgErrorInvalidCode"));
		}
	}

	public boolean isActivated() {
		return activated;
	}
}
