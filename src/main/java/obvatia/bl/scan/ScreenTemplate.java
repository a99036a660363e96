package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A layout of a scan screen. Its usage tells at which scan it is used (0 not defined to 5 return
 * to stock).
 */
public class ScreenTemplate extends PersistentObject {

	private String code;
	private String description;
	/**
	 * Same scale as UserRoleTemplate.usage: 0 not defined up to 5 return to stock.
	 */
	private int usage;
	private boolean active;
	private boolean defaultTemplate;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDefaultTemplate() {
		return defaultTemplate;
	}
}
