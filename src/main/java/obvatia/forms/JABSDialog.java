package obvatia.forms;

import obvatia.bl.applicationaccess.DTODialogInfo;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the client's dialogs; it carries the dialog info the server calls are made with.
 */
public class JABSDialog extends JDialog {

	/**
	 * Transient, so it is not written when the dialog is serialized.
	 */
	private final transient DTODialogInfo dialogInfo;

	public JABSDialog(DTODialogInfo dialogInfo, Frame owner) {
		this(dialogInfo, owner, false);
	}

	public JABSDialog(DTODialogInfo dialogInfo, Frame owner, boolean modal) {
		super(owner, modal);
		this.dialogInfo = dialogInfo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/** Centres the dialog over its owner, or on the screen when it has none. */
	public void centerDialog() {
		// An owner that is not showing counts as none, so the dialog is then centred on the
		// screen.
		centerDialog(getOwner() != null && getOwner().isShowing() ? getOwner() : null);
	}

	/** Centres the dialog over the component, or on the screen when it is null. */
	public void centerDialog(Component component) {
		setLocationRelativeTo(component);
	}
}
