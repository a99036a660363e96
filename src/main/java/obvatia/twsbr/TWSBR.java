package obvatia.twsbr;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSFrame;
import obvatia.forms.MainFrame;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Start of the device test utilities: "TWSBR WS" tests the weighing scale of this workstation,
 * "TWSBR BR" its bar code readers. The program ends when the utility's frame closes.
 */
public final class TWSBR {

	private static Logger logger = LogManager.getLogger();

	private TWSBR() {
	}

	public static void main(String[] args) {
		// Only "WS" or "BR" exactly, as a whole and in upper case; otherwise the program exits
		// with 2.
		if (args.length != 1 || !args[0].matches("WS|BR")) {
			System.err.println("Usage: TWSBR WS|BR");
			System.exit(2);
		}
		// The Swing windows are built on the event thread.
		SwingUtilities.invokeLater(() -> start(args[0]));
	}

	/** Logs in and opens the utility, on the event dispatch thread. */
	private static void start(String utility) {
		Frame splash = MainFrame.showSplashScreen();
		DTODialogInfo dialogInfo = new DTODialogInfo();
		// A failed or cancelled login ends the program with 0.
		if (!MainFrame.login(dialogInfo, splash)) {
			System.exit(0);
		}
		splash.setVisible(false);
		try {
			// windowClosed comes only when the frame is disposed, not when it is merely hidden.
			open(utility, dialogInfo).addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
		} catch (Exception e) {
			// the frames show their own errors, but not a scale port that cannot be opened
			if (e instanceof IOException) {
				ExceptionHandler.handleWithDialog(e, null, null);
			}
			logger.error("The utility cannot start", e);
			// Any failure to start ends the program with 1.
			System.exit(1);
		}
	}

	/** Builds and shows the frame of the utility: FrameWS for WS, FrameBarCode for BR. */
	static JABSFrame open(String utility, DTODialogInfo dialogInfo) throws Exception {
		// Anything other than "WS" opens FrameBarCode; main passes only "WS" or "BR".
		JABSFrame frame = "WS".equals(utility) ? new FrameWS(dialogInfo) : new FrameBarCode(dialogInfo);
		frame.pack();
		// A null location centers the frame on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
}
