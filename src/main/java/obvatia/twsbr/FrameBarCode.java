/*
 * Opens a test window that finds up to two bar code readers for the current workstation, opens
 * their ports and shows each scan as a raw string and as formatted bytes. jbInit searches for the
 * first reader and then for a second one, sets hasFirstBarCodeReader and hasSecondBarCodeReader
 * only when a port actually opens, lays out rows just for the opened readers, and attaches a
 * listener that writes each received message into that reader's fields. If neither reader opens,
 * construction fails after an error dialog. Closing the window or pressing Close shuts the
 * readers, logs out of the application server and disposes the frame.
 */
package obvatia.twsbr;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.comm.BarCodeReader;
import obvatia.comm.BarCodeReaderNotFoundException;
import obvatia.comm.DeviceAdapter;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.PortManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.JABSFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.util.DlgError;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FrameBarCode extends JABSFrame {
	
	private static Logger logger = LogManager.getLogger(); 
	
	/**
	 * True only once the first reader's port has opened; it decides both whether that reader's
	 * rows are laid out and whether it starts reading.
	 */
	private boolean hasFirstBarCodeReader; 
	private boolean hasSecondBarCodeReader;

	
	/**
	 * Set whenever a first reader is found, even if its port then fails to open, so the close
	 * handler still reaches it.
	 */
	private BarCodeReader reader = null;
	private BarCodeReader reader2;

	private JPanel contentPane;
	private BorderLayout borderLayout1 = new BorderLayout();
	private ABSGridBagPanel panelAll;
    
    private JLabel lblWorkstation = new JLabel();
    private JLabel lblRawString = new JLabel();
    private JLabel lblRawBytes = new JLabel();
    private JLabel lblRawString2 = new JLabel();
    private JLabel lblRawBytes2 = new JLabel();
    
    private JTextField txtRawString;
    private JTextField txtRawBytes;
    private JTextField txtWorkstation;
    private JTextField txtRawString2;
    private JTextField txtRawBytes2;

    private JButton btnClose = new JButton();
    
    
	public FrameBarCode(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		// Window events are enabled so that processWindowEvent receives the closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		jbInit();		
	}
	
	// Component initialization
	private void jbInit() throws Exception {
		Image img = Toolkit.getDefaultToolkit().createImage(
			getClass().getResource("/obvatia/icons/abslogo.png"));
		this.setIconImage(img);

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);

		// Starting size for the text fields; it is replaced later by the panel's long field size.
		Dimension txtSize = new Dimension(450, 20);
		
		lblWorkstation.setText("Workstation:");
		lblWorkstation.setHorizontalAlignment(SwingConstants.LEFT);
		lblWorkstation.setHorizontalTextPosition(SwingConstants.LEADING);
		txtWorkstation= new JTextField("");
		txtWorkstation.setMargin(new Insets(0, 1, 0, 0));
		txtWorkstation.setPreferredSize(txtSize);
		txtWorkstation.setHorizontalAlignment(SwingConstants.LEFT);
		txtWorkstation.setEnabled(false);
		
		lblRawString.setText("String received on COM");
		lblRawString.setHorizontalAlignment(SwingConstants.LEFT);
		txtRawString= new JTextField("");
		txtRawString.setMargin(new Insets(0, 1, 0, 0));
		txtRawString.setPreferredSize(txtSize);
		txtRawString.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawString.setLabelFor(txtRawString);
		
		lblRawBytes.setText("Bytes received on COM");
		lblRawBytes.setHorizontalAlignment(SwingConstants.LEFT);
		txtRawBytes= new JTextField("");
		txtRawBytes.setMargin(new Insets(0, 1, 0, 0));
		txtRawBytes.setPreferredSize(txtSize);
		txtRawBytes.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawBytes.setLabelFor(txtRawBytes);
		
		lblRawString2.setText("String received on COM");
		lblRawString2.setHorizontalAlignment(SwingConstants.LEFT);
		txtRawString2= new JTextField("");
		txtRawString2.setMargin(new Insets(0, 1, 0, 0));
		txtRawString2.setPreferredSize(txtSize);
		txtRawString2.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawString2.setLabelFor(txtRawString2);
		
		lblRawBytes2.setText("Bytes received on COM");
		lblRawBytes2.setHorizontalAlignment(SwingConstants.LEFT);
		txtRawBytes2= new JTextField("");
		txtRawBytes2.setMargin(new Insets(0, 1, 0, 0));
		txtRawBytes2.setPreferredSize(txtSize);
		txtRawBytes2.setHorizontalAlignment(SwingConstants.LEFT);
		lblRawBytes2.setLabelFor(txtRawBytes2);

		try {
			PortManager portMgr = new PortManager(getDialogInfo());
			// check both COMs for Bar Code Reader
			reader = null;
			hasFirstBarCodeReader = false;
			// Device types are tried in the order BAR, CHP, MAT; the first search that returns a
			// reader wins, and deviceType keeps that type for the labels.
			String deviceType = "BAR";
			try {
				reader = portMgr.searchFirstBarCodeReader(
				        ABSSettings.getWorkstationSettings(), deviceType);
			} catch (BarCodeReaderNotFoundException e) {
			}
			// A not-found result for BAR or CHP is ignored so that the next type can be tried.
			if (reader == null) {
				try {
					deviceType = "CHP";
					reader = portMgr.searchFirstBarCodeReader(
					        ABSSettings.getWorkstationSettings(), deviceType);
				} catch (BarCodeReaderNotFoundException e) {
				}
			}
			if (reader == null) {
				try {
					deviceType = "MAT";
					reader = portMgr.searchFirstBarCodeReader(
					        ABSSettings.getWorkstationSettings(), deviceType);
				}  catch (BarCodeReaderNotFoundException bcr) {
					// Only when MAT is not found either does the exception leave; the outer catch
					// logs it, shows the error dialog and rethrows, so the frame is not built.
					throw bcr;
				} 
			}
			try {
				// If the port cannot be opened, the error is logged and put in the first reader's
				// fields, and setup goes on with the second reader.
				reader.openPortBarCode();
				// The port and type are added to the label, for example "String received on COM
				// 1(BAR):" for port 1 and type BAR.
				lblRawString.setText(lblRawString.getText() + " " 
						+ reader.getComportConfiguration().getComport()
						+ "(" + deviceType + "):");
				lblRawBytes.setText(lblRawBytes.getText() + " " 
						+ reader.getComportConfiguration().getComport()
						+ "(" + deviceType + "):");
				hasFirstBarCodeReader = true;
			} catch(Exception e) {
				
				logger.error("", e);
				
				// After a failed open the labels are blanked and the fields hold the error, and
				// because hasFirstBarCodeReader stays false these rows are left out of the panel.
				lblRawString.setText("");
				lblRawBytes.setText("");
				
				txtRawString.setText(e.getMessage());
				txtRawString.setEnabled(false);
				txtRawBytes.setText(e.getMessage());
				txtRawBytes.setEnabled(false);
			}
			
			hasSecondBarCodeReader = false;
			// Holds the last message seen while looking for or opening the second reader; it is
			// shown in the second reader's fields when none opens.
			String errmsg = "";
			try {
				reader2 = null;
				deviceType = "BAR";
				try {
					// The first reader's port is given to every second search, whether or not that
					// port opened.
					reader2 = portMgr.searchSecondBarCodeReader(
							ABSSettings.getWorkstationSettings(), reader.getComportConfiguration().getComport(),
							deviceType);
				} catch (BarCodeReaderNotFoundException bcr) {
					errmsg = bcr.getMessage();
				} 
				if (reader2 == null) {
					try {
						deviceType = "CHP";
						reader2 = portMgr.searchSecondBarCodeReader(
								ABSSettings.getWorkstationSettings(), reader.getComportConfiguration().getComport(),
								deviceType);
					} catch (BarCodeReaderNotFoundException bcr) {
						errmsg = bcr.getMessage();
					} 
				}
				if (reader2 == null) {
					try {
						deviceType = "MAT";
						reader2 = portMgr.searchSecondBarCodeReader(
								ABSSettings.getWorkstationSettings(), reader.getComportConfiguration().getComport(),
								deviceType);
					} catch (BarCodeReaderNotFoundException bcr) {
						errmsg = bcr.getMessage();
						// A MAT not-found ends the second search; the catch at the end of this
						// block absorbs it and leaves errmsg set.
						throw bcr;
					} 
				}					
				try {
					reader2.openPortBarCode();
					lblRawString2.setText(lblRawString2.getText() + " " 
							+ reader2.getComportConfiguration().getComport()
							+ "(" + deviceType + "):");
					lblRawBytes2.setText(lblRawBytes2.getText() + " " 
							+ reader2.getComportConfiguration().getComport()
							+ "(" + deviceType + "):");
					hasSecondBarCodeReader = true;
				} catch(Exception e) {

					// A second reader that is found but cannot be opened is logged, just as the
					// first reader is, and its message kept for the second reader's fields.
					logger.error("", e);
					errmsg = e.getMessage();
				}
			} catch (BarCodeReaderNotFoundException e) {
				// a missing second reader is not an error
			}
			// When no second reader opened, its labels are blanked and both of its fields show
			// errmsg and are disabled.
			if (!hasSecondBarCodeReader) {
				lblRawString2.setText("");
				lblRawBytes2.setText("");
				
				txtRawString2.setText(errmsg);
				txtRawString2.setEnabled(false);
				txtRawBytes2.setText(errmsg);
				txtRawBytes2.setEnabled(false);
				
			}
			// Setup fails only when neither port opened; this exception reaches the catch below in
			// the same way as a missing first reader.
			if (!hasFirstBarCodeReader && !hasSecondBarCodeReader) {
				
				throw new Exception("No Bar Code Reader could be opened for workstation "
		      		+ ABSSettings.getWorkstationSettings().getCode() + "!\n"
		      		+ "The application will be closed.");
			}				
		} catch (Exception e) {
			logger.error("", e);
			// The error dialog is shown before the exception is rethrown to the constructor's
			// caller.
			new DlgError(this, new ServerArchipelException(e.getMessage(), ""));
			throw e;
		}
		
		lblWorkstation.setLabelFor(txtWorkstation);
		lblRawString.setLabelFor(txtRawString);
		lblRawBytes.setLabelFor(txtRawBytes);
		lblRawString2.setLabelFor(txtRawString2);
		lblRawBytes2.setLabelFor(txtRawBytes2);
		
		panelAll = new ABSGridBagPanel(getDialogInfo());

		// These sizes replace the 450 by 20 size set above.
		txtWorkstation.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawString.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawBytes.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawString2.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRawBytes2.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		
		// Row 1 always holds the workstation; rows 2 and 3 are added only for an opened first
		// reader and rows 4 and 5 only for an opened second one, each field spanning two grid
		// columns.
		panelAll.addComponent(lblWorkstation, 1, 1);
		panelAll.addFilledComponent(txtWorkstation, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		if (hasFirstBarCodeReader) {
			panelAll.addComponent(lblRawString, 2, 1);
			panelAll.addFilledComponent(txtRawString, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL);
			panelAll.addComponent(lblRawBytes, 3, 1);
			panelAll.addFilledComponent(txtRawBytes, 3, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		}
		
		if (hasSecondBarCodeReader) {
			panelAll.addComponent(lblRawString2, 4, 1);
			panelAll.addFilledComponent(txtRawString2, 4, 2, 2, 1, GridBagConstraints.HORIZONTAL);
			panelAll.addComponent(lblRawBytes2, 5, 1);
			panelAll.addFilledComponent(txtRawBytes2, 5, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		}
		
		JPanel panelSouth = new JPanel();
		panelSouth.add(btnClose, null);
		
		btnClose.setText("Close");
		btnClose.addActionListener(e -> btnCloseActionPerformed());

		contentPane.add(panelAll, BorderLayout.CENTER);
		contentPane.add(panelSouth, BorderLayout.SOUTH);
		// Replaces the EXIT_ON_CLOSE set in the constructor.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);
		setTitle("BarCode Reader test Utility");
		
		String code = ABSSettings.getWorkstationSettings().getCode();
		String desc = ABSSettings.getWorkstationSettings().getDescription(); 
		// Shown as the description followed by the code in brackets.
		txtWorkstation.setText(desc + "(" + code + ")");
				
		// Each message puts the plain string in the first field and the formatted string in the
		// second, replacing the previous scan.
		DeviceListener readerListener = new DeviceAdapter(){
		    @Override
		    public void receiveMessage(DeviceEvent e){
	        	logger.info("1 received Message = {} FormattedString = {}", e.getString(), e.getFormattedString());
	        	txtRawString.setText(e.getString()); 
	        	txtRawBytes.setText(e.getFormattedString()); 
		    }
		};
	    // The first reader is started only if its port opened.
	    if (hasFirstBarCodeReader) {
	    	reader.addBarCodeReaderListener(readerListener);
	    	reader.startReading();
	    }
	    
	    if (hasSecondBarCodeReader) {
			DeviceListener readerListener2 = new DeviceAdapter(){
			    @Override
			    public void receiveMessage(DeviceEvent e){
		        	logger.info("2 received Message = {}  FormattedString = {}", e.getString(), e.getFormattedString());        	
		        	txtRawString2.setText(e.getString()); 
		        	txtRawBytes2.setText(e.getFormattedString()); 
			    }
			};
	    	reader2.addBarCodeReaderListener(readerListener2);
	    	reader2.startReading();
	    }
	}
	
	/**
	 * The closing event is handled here and not passed to the superclass, so the frame's default
	 * close operation is never applied to it; cleanup on close always goes through
	 * btnCloseActionPerformed.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Handle close
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			btnCloseActionPerformed();
		} else {
			super.processWindowEvent(e);
		}
	}
	
	/**
	 * Closes each reader that was found, whether its port opened or not, then logs out of the
	 * application server and disposes the frame; it serves both as the Close button action and as
	 * the window closing handler.
	 */
	void btnCloseActionPerformed() {
		if (reader != null) {
			reader.close();
		}
		if (reader2 != null) {
			reader2.close();
		}
	    ProxyAppServer.getInstance().logout();
	    logger.debug("logout");
		dispose();
	}

}
