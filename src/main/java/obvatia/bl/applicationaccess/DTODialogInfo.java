package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * What a screen tells the server about itself with each call: whether it is opened read only.
 */
public class DTODialogInfo implements Serializable {

	private boolean readOnly;

	/**
	 * Leaves the screen not read only.
	 */
	public DTODialogInfo() {
	}

	public DTODialogInfo(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
