/*
 * Asks for a six-digit authentication code and checks it with the server before the user may
 * continue. The constructor builds the widgets, lays them out, then packs and shows the dialog.
 * Proceed, or Enter in the code field, validates the code, opens the user session unless the
 * dialog was opened for a password change, and disposes the dialog. isAuthenticated reports
 * whether that succeeded; Cancel only disposes, leaving it false.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JABSTwoFactorAuth extends JABSDialog {

	private static Logger logger = LogManager.getLogger();
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("TwoFactorAuthentication_Res");
    //Panels
	private ABSGridBagPanel panelFields = new ABSGridBagPanel(getDialogInfo(), new Insets(1,1,1,1));
	private ABSGridBagPanel panelButtons = new ABSGridBagPanel(getDialogInfo());
	//Fields
	private Border border1;
	//widgets
    private JABSButton btnCancel;
    private JABSButton btnProceed;
    private JLabel lblTFAAuthenticationCode;
    private JABSNumberTextField txtCode;
    private JLabel iconABS;
    
  //Two-FA member variables
    private SysUserProfile sysUserProfile;
	private int portClient;
	private boolean authenticated;
	/**
	 * When true, a valid code only marks the dialog authenticated and no session is created here.
	 */
	private boolean changePassword;

	public JABSTwoFactorAuth(DTODialogInfo dialogInfo, Frame splashScreen, SysUserProfile sysUserProfile, int portClient, boolean changePassword) {
		super(dialogInfo, splashScreen, true);
		this.sysUserProfile = sysUserProfile;
		this.portClient = portClient;
		this.changePassword = changePassword;
		try {
			setIconImage(ABSIconProvider.getInstance().getImage("/obvatia/icons/abslogo.png"));
			this.setTitle(res.getString("titleTFA"));
            // Must run before layoutComponents, which adds these widgets to the panels and would
            // otherwise add nulls.
            buildComponents();
			layoutComponents();
		} 
		catch (Exception e){
			logger.error("Error while initializing Two Factor Authentication screen", e);
		}

		pack();
		setResizable(false);
		centerDialog(null);
		// Showing the dialog is the constructor's last step, after sizing and centring.
		setVisible(true);
	}   

    private void layoutComponents()
    { 
    	border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),BorderFactory.createEmptyBorder(5, 3, 5, 3));
		panelFields.setBorder(border1);
		
		// The icon spans three rows in column 1, so the label and code field stack beside it in
		// column 2.
		panelFields.addComponent(iconABS, 1, 1, 1, 3, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 10, 10));
    	panelFields.addComponent(lblTFAAuthenticationCode, 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 0, 1, 2));
    	panelFields.addComponent(txtCode, 2, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(10, 2, 1, 2));
		
        panelButtons.addComponent(btnProceed, 1, 1);
        panelButtons.addComponent(btnCancel, 1, 2);

        getContentPane().add(panelFields, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
	}

    private void buildComponents()
    {            	
    	lblTFAAuthenticationCode = new JLabel(res.getString("lblTFAAuthenticationCode"));
    	lblTFAAuthenticationCode.setHorizontalAlignment(SwingConstants.CENTER);
    	
    	txtCode = new JABSNumberTextField();				
    	// Matches the six-character check in proceedWithLogin.
    	txtCode.setNoOfChars(6);
    	txtCode.setNotNull(true);
    	txtCode.setHorizontalAlignment(SwingConstants.LEFT);
    	txtCode.setMargin(new Insets(0, 3, 0, 0));
    	txtCode.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		// Enter in the code field goes through the Proceed button rather than calling
		// proceedWithLogin directly.
		txtCode.addActionListener(e -> btnProceed.doClick());

		iconABS = new JLabel(new ImageIcon(ABSIconProvider.getInstance().getImage("/obvatia/icons/two-factor-authentication.png")));
		iconABS.setVisible(true);
		
		btnProceed = new JABSButton(res.getString("btnProceed"));
		btnProceed.setSelected(true);
		btnProceed.setHorizontalAlignment(SwingConstants.RIGHT);
		btnProceed.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnProceed.setMargin(new Insets(3, 3, 3, 5));
		btnProceed.addActionListener(e-> proceedWithLogin());
		
		btnCancel = new JABSButton(res.getString("btnCancel"));
		btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
		btnCancel.setHorizontalAlignment(SwingConstants.LEFT);
		btnCancel.setMargin(new Insets(3, 3, 3, 5));
		btnCancel.addActionListener(e-> cancelAction());
    }
    
    public void proceedWithLogin()
    {
    	// Inputs stay disabled while the server is consulted; the finally block re-enables them on
    	// every path, exceptions included.
    	setUiBusy(true);
    	try
    	{
    		// Short-circuiting means the server is asked only when the text is exactly six
    		// characters long; a wrong length or a rejected code shows the same error and keeps
    		// the dialog open.
    		if (txtCode.getText()==null || txtCode.getText().length()!=6 || !validateCode())
    		{
    			JOptionPane.showMessageDialog(this, res.getString("msgErrorInvalidCode"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
    		} else
    		{
    			try
    			{
    				if(!changePassword) {
    					// A failure here shows the invalid-code message, leaves authenticated
    					// false and keeps the dialog open for another try.
    					ProxyAppServer.getInstance().createUserSession(sysUserProfile, portClient, false);
    				}
    				// Set before dispose so the flag is already true when the dialog closes.
    				authenticated = true;
    				this.dispose();
    			}
    			catch(ServerArchipelException ex)
    			{
    				ExceptionHandler.handleWithDialog(ex, res.getString("msgErrorInvalidCode"));
    			}
    		}
    	} finally
    	{
    		setUiBusy(false);
    	}
    }
    
    public void cancelAction()
    {
    	this.dispose();
    }
    
    public boolean validateCode()
    {
    	// Passes the entered number, cast to int, together with the profile to the server, which
    	// answers whether the code is accepted.
    	return ProxyAppServer.getInstance().getAuthenticationMgr(null).validateConfirmationDigits(sysUserProfile,(int) txtCode.getValue());	
    }
    
    public boolean isAuthenticated()
    {
    	return authenticated;
    }
    
    /**
     * Toggles both buttons and the code field together, so nothing can be pressed or typed during
     * a check.
     */
    private void setUiBusy(boolean busy)
    {
    	btnProceed.setEnabled(!busy);
		btnCancel.setEnabled(!busy);	
		txtCode.setEnabled(!busy);
    }
}
