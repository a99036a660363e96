package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A function a scan screen serves, such as receiving soiled linen; its screen components belong
 * to it.
 */
public class ScreenFunction extends PersistentObject {

	/**
	 * Only read on the client; there is no setter.
	 */
	private String screenName;

	public String getScreenName() {
		return screenName;
	}
}
