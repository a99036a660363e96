package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;

import javax.swing.JFrame;

/**
 * Base of the client's frames; it carries the dialog info the server calls are made with.
 */
public class JABSFrame extends JFrame {

	/**
	 * Transient, so it is not written when the frame is serialized.
	 */
	private final transient DTODialogInfo dialogInfo;

	public JABSFrame(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
