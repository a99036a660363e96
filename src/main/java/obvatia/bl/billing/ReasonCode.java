package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * Why a stop could not be delivered.
 */
public class ReasonCode extends PersistentObject {

	/**
	 * The description of the reason.
	 */
	private String detailStrDesc;

	public String getDetailStrDesc() {
		return detailStrDesc;
	}
}
