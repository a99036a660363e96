/*
 * A Swing test window that finds the current workstation's weighing scale, opens its port and
 * shows what the scale sends. The constructor builds everything in jbInit. If no scale or
 * workstation is found, the error is logged, shown in a dialog and rethrown, so the frame is never
 * built. A listener on the scale copies each message's raw and formatted strings into two text
 * fields, and the weight field is bound to the same scale. Both the Close button and the window's
 * close box go through btnCloseActionPerformed, which closes the port, logs out of the application
 * server and disposes the frame.
 */
package obvatia.twsbr;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.comm.PortManager;
import obvatia.comm.WeighingScale;
import obvatia.comm.WeighingScaleAdapter;
import obvatia.comm.WeighingScaleEvent;
import obvatia.comm.WeighingScaleListener;
import obvatia.comm.WeighingScaleNotFoundException;
import obvatia.comm.WorkstationNotFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.JABSFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSWeightTextField;
import obvatia.util.DlgError;
import obvatia.util.ExceptionHandler;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FrameWS extends JABSFrame {

	private static Logger logger = LogManager.getLogger();
	private WeighingScaleListener wl;
	private WeighingScale ws;
	private JPanel contentPane;
	private BorderLayout borderLayout1 = new BorderLayout();
	private ABSGridBagPanel panelAll;
	private JLabel lblWorkstation = new JLabel();
	private JLabel lblWeight = new JLabel();
	private JLabel lblRawString = new JLabel();
	private JLabel lblRawBytes = new JLabel();
	private JTextField txtRawString;
	private JTextField txtRawBytes;
	private JTextField txtWorkstation;
	private JABSWeightTextField txtWeight = new JABSWeightTextField();
	private JButton btnClose = new JButton();
	private JButton btnRequest = new JButton();

	/**Construct the frame*/
	public FrameWS(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		// Set before jbInit, so the handler already has this frame as parent while the components
		// and the scale port are being set up.
		ExceptionHandler.setParentFrame(this);
		// Without this mask, processWindowEvent would not receive window events when no window
		// listener is registered, and the close interception below would not run.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		jbInit();
		// Reached only when jbInit returns normally, so a frame whose scale lookup failed is never
		// registered as the main frame.
		ProxyAppServer.getInstance().setMainFrame(this);
	}

	/**Component initialization*/
	private void jbInit() throws Exception {
        Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/obvatia/icons/abslogo.png"));
		this.setIconImage(img);
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(borderLayout1);
		Dimension lblSize = new Dimension(100, 20);
		Dimension txtSize = new Dimension(450, 20);
		 // Shows the workstation code+description here
		lblWorkstation.setText("Workstation:");
		lblWorkstation.setHorizontalAlignment(SwingConstants.LEFT);
		lblWorkstation.setHorizontalTextPosition(SwingConstants.LEADING);
		lblWorkstation.setPreferredSize(lblSize);
	
		txtWorkstation = new JTextField("");
		txtWorkstation.setMargin(new Insets(0, 1, 0, 0));
		txtWorkstation.setPreferredSize(txtSize);
		txtWorkstation.setHorizontalAlignment(SwingConstants.LEFT);
        txtWorkstation.setEnabled(false);
		// Shows the ASCII string received from the Weighing Scale port 
		lblRawString.setText("String received:");
		lblRawString.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawString.setPreferredSize(lblSize);
		txtRawString = new JTextField("");
		txtRawString.setMargin(new Insets(0, 1, 0, 0));
		txtRawString.setPreferredSize(txtSize);
		txtRawString.setHorizontalAlignment(SwingConstants.LEFT);
		// Shows the formatted string  
		lblRawBytes.setText("Bytes received:");
		lblRawBytes.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawBytes.setPreferredSize(lblSize);
		txtRawBytes = new JTextField("");
		txtRawBytes.setMargin(new Insets(0, 1, 0, 0));
		txtRawBytes.setPreferredSize(txtSize);
		txtRawBytes.setHorizontalAlignment(SwingConstants.LEFT);
		// Shows the number 
		lblWeight.setText("Weight received:");
		lblWeight.setHorizontalAlignment(SwingConstants.LEFT);
		lblWeight.setPreferredSize(lblSize);
		
		try {
			// Only the two not-found exceptions get a dialog here. Anything else thrown while
			// searching or opening the port leaves the constructor with just the exception.
			PortManager portMgr = new PortManager(getDialogInfo());
			ws = portMgr.searchWeighingScale(ABSSettings.getWorkstationSettings());
			ws.openPortWeighing();
			txtWeight.setWeighingScale(ws);
		} catch (WeighingScaleNotFoundException | WorkstationNotFoundException e) {
			logger.error("", e);
			new DlgError(FrameWS.this, new ServerArchipelException(e.getMessage(), ""));
			throw e;
		}
		txtWeight.setNoOfChars(10);
		txtWeight.setFractionDigits(3);
		txtWeight.useFixedFractionDigits(true);
		txtWeight.setMargin(new Insets(0, 1, 0, 0));
		txtWeight.setPreferredSize(txtSize);
		txtWeight.setHorizontalAlignment(SwingConstants.RIGHT);

		lblWorkstation.setLabelFor(txtWorkstation);
		lblRawString.setLabelFor(txtRawString);
		lblRawBytes.setLabelFor(txtRawBytes);
		lblWeight.setLabelFor(txtWeight);

		panelAll = new ABSGridBagPanel(getDialogInfo());
		// These calls replace the preferred sizes set above from lblSize and txtSize, so only the
		// panel's constants take effect for the text fields.
		txtWorkstation.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawString.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawBytes.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtWeight.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		panelAll.addComponent(lblWorkstation, 1, 1);
		panelAll.addFilledComponent(txtWorkstation, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		panelAll.addComponent(lblRawString, 2, 1);
		panelAll.addFilledComponent(txtRawString, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		panelAll.addComponent(lblRawBytes, 3, 1);
		panelAll.addFilledComponent(txtRawBytes, 3, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		panelAll.addComponent(lblWeight, 4, 1);
		panelAll.addComponent(txtWeight, 4, 2);
		btnRequest.setText("Weight!");
		btnRequest.addActionListener(e -> btnRequestActionPerformed());
		panelAll.addComponent(btnRequest, 4, 3);
		JPanel panelSouth = new JPanel();
		panelSouth.add(btnClose, null);
		btnClose.setText("Close");
		btnClose.addActionListener(e -> btnCloseActionPerformed());

		contentPane.add(panelAll, BorderLayout.CENTER);
		contentPane.add(panelSouth, BorderLayout.SOUTH);
		
		// Replaces the EXIT_ON_CLOSE set in the constructor. However, closing events never reach
		// the superclass (see processWindowEvent), so the window is actually closed by
		// btnCloseActionPerformed.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Weighing Scale Test Utility");
        String code = ABSSettings.getWorkstationSettings().getCode();
        String desc = ABSSettings.getWorkstationSettings().getDescription();
        // No space is added before the bracket, so description "Scale A" with code "W01" shows as
        // "Scale A(W01)".
        txtWorkstation.setText(desc+"("+code+")");
        // The adapter overrides only receiveMessage, and each message overwrites both raw fields
        // rather than appending to them.
        wl = new WeighingScaleAdapter(){
			@Override
			public void receiveMessage(WeighingScaleEvent e) {
				txtRawString.setText(e.getString());
				txtRawBytes.setText(e.getFormattedString());
			}
		};
		
		// The listener is attached only when the weight field holds a scale, so the raw fields are
		// filled only by that scale's messages.
		if (txtWeight.getWeighingScale() != null)
			txtWeight.getWeighingScale().addWeighingScaleListener(wl);
		
	}

	//Overridden so closing the window goes through the close button handler
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// WINDOW_CLOSING is handled here and not passed on, so the close box does exactly what the
		// Close button does. All other window events go to the superclass as usual.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			btnCloseActionPerformed();
		else
			super.processWindowEvent(e);
	}


	void btnRequestActionPerformed() {
		// If the weight field already has focus, focus moves away first and then comes back. This
		// way, each click gives the weight field a new focus gain, not a request that would change
		// nothing.
		if(txtWeight.hasFocus()) {
			txtRawBytes.requestFocus();
		}
		txtWeight.requestFocus();
	}

	void btnCloseActionPerformed() {
		// The port is closed before logging out and disposing. The null check skips closing when
		// no scale was assigned.
		if(ws != null)
			ws.close();
		ProxyAppServer.getInstance().logout();
		logger.warn("logout");
		dispose();
	}

}
