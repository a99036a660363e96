package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.proxy.ProxyAppServer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A form showing one object, the current object: it maps the object to its fields and back, and
 * loads, stores and creates it on the server. The fields are built by jbInit, from the
 * constructor.
 */
public abstract class JABSPresentationObject extends JPanel {

	/** Access level that lets the user only look */
	public static final int READ_ONLY = 0;
	/** Access level that lets the user change records */
	public static final int FULL_ACCESS = 1;

	private final transient DTODialogInfo dialogInfo;
	private PersistentObject currentObject;
	private int accessLevel;

	protected JABSPresentationObject(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		// Without dialog info the form has full access.
		accessLevel = dialogInfo != null && dialogInfo.isReadOnly() ? READ_ONLY : FULL_ACCESS;
		// This runs before the subclass's field initialisers, so jbInit must not rely on subclass
		// fields being set.
		jbInit();
	}

	protected abstract void jbInit();

	protected abstract void mapObjectToScreen(PersistentObject po);

	/** Writes the fields into the object; a form that only shows its object writes nothing. */
	protected void mapScreenToObject(PersistentObject po) {
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public PersistentObject getCurrentObject() {
		return currentObject;
	}

	/** Makes the object the current one and shows it. */
	public void setCurrentObject(PersistentObject po) {
		currentObject = po;
		mapObjectToScreen(po);
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	/** The object of the current object's class with that id, from the server. */
	public PersistentObject load(long id) throws Exception {
		// The class is taken from the current object, so one must be set before loading. Any
		// manager will do for the generic calls; the application access manager is the one used.
		return ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).genericLoad(id, currentObject.getClass());
	}

	public void store() throws Exception {
		ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).genericUpdate(currentObject);
	}

	public void create() throws Exception {
		// The id the server assigns is written back so that a later store updates the record just
		// created.
		currentObject.setID(ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).genericCreate(currentObject));
	}

	/** Whether every required field is filled; if not, says which one and puts the focus in it. */
	public boolean checkRequiredFields() {
		JABSStringTextField empty = findEmptyRequiredField(this);
		if (empty == null) {
			return true;
		}
		// "labeledBy" is the property JLabel.setLabelFor sets; a field with no label gives an
		// empty name.
		Object label = empty.getClientProperty("labeledBy");
		String name = label instanceof JLabel l ? l.getText() : "";
		JOptionPane.showMessageDialog(this, name + ": a value is required.", name, JOptionPane.WARNING_MESSAGE);
		empty.requestFocusInWindow();
		return false;
	}

	private static JABSStringTextField findEmptyRequiredField(Container container) {
		for (Component c : container.getComponents()) {
			// The search goes depth first in component order and stops at the first empty required
			// field. Text of only blanks counts as empty.
			if (c instanceof JABSStringTextField field && field.isNotNull() && field.getText().trim().isEmpty()) {
				return field;
			}
			JABSStringTextField found = c instanceof Container child ? findEmptyRequiredField(child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
