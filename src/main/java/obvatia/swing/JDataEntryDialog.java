/*
 * Hosts one presentation object in a dialog above OK and Cancel. showForm loads the record of the
 * given row, if any, and shows the dialog. For a modal dialog, setVisible blocks until OK or
 * Cancel hides it, so the saved flag read afterwards tells the caller whether OK succeeded. OK
 * checks the required fields, copies the screen into the current object, then stores a record that
 * has an ID or creates a new one.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Dialog that adds or edits one record of a table with the form createPresentationObject gives:
 * OK checks the required fields and creates or stores the record on the server.
 */
public abstract class JDataEntryDialog extends JABSDialog implements DataEntryFormIC {

	private final transient IABSTableModel myModel;
	private final JABSPresentationObject presentationObject;
	/**
	 * Set by a successful OK and never cleared, so it stays true for any later showForm on this
	 * dialog.
	 */
	private boolean saved;

	protected JDataEntryDialog(DTODialogInfo dialogInfo, int accessLevel, IABSTableModel myModel, boolean modal) {
		super(dialogInfo, ProxyAppServer.getInstance().getMainFrame(), modal);
		this.myModel = myModel;
		// Runs inside this constructor, before a subclass's own field initialisers, so an override
		// must not rely on them.
		presentationObject = createPresentationObject();
		presentationObject.setAccessLevel(accessLevel);

		getContentPane().add(presentationObject, BorderLayout.CENTER);
		JPanel buttons = createButtons(this, accessLevel, this::actionOK);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Component 0 is OK, since createButtons adds it first; Enter then presses OK.
		getRootPane().setDefaultButton((JABSButton) buttons.getComponent(0));
	}

	/** OK, enabled unless the access is read only, and Cancel, which hides the dialog. */
	static JPanel createButtons(JABSDialog dialog, int accessLevel, Runnable ok) {
		JABSButton btnOK = new JABSButton("OK");
		btnOK.setEnabled(accessLevel != JABSPresentationObject.READ_ONLY);
		btnOK.addActionListener(e -> ok.run());
		JABSButton btnCancel = new JABSButton("Cancel");
		btnCancel.addActionListener(e -> dialog.setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);
		return buttons;
	}

	protected abstract JABSPresentationObject createPresentationObject();

	public void setTitleForm(String title) {
		setTitle(title);
	}

	@Override
	public boolean showForm(int row) throws Exception {
		// A negative row, as for Add, keeps the presentation object's current object. Otherwise
		// the row is a model index, and the record is reloaded from the server by its ID.
		if (row >= 0) {
			presentationObject.setCurrentObject(presentationObject.load(((PersistentObject) myModel.getObjectAt(row)).getID()));
		}
		pack();
		centerDialog();
		setVisible(true);
		return saved;
	}

	private void actionOK() {
		if (!presentationObject.checkRequiredFields()) {
			return;
		}
		try {
			PersistentObject po = presentationObject.getCurrentObject();
			presentationObject.mapScreenToObject(po);
			// An ID above zero marks a record that already exists on the server.
			if (po.getID() > 0) {
				presentationObject.store();
			} else {
				presentationObject.create();
			}
			saved = true;
			// Reached only after a save that did not throw; on failure the error is shown and the
			// dialog stays open for correction.
			setVisible(false);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, null, this);
		}
	}

	@Override
	public boolean actionDestroy() {
		dispose();
		return true;
	}
}
