package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * The link of a user role to the screen template it uses for one usage.
 */
public class UserRoleTemplate extends PersistentObject implements IPOChild {

	private UserRole userRole;
	private ScreenTemplate screenTemplate;
	/**
	 * Kept on the link itself; the limit of one template per usage of a role counts this value.
	 */
	private int usage;

	public UserRole getUserRole() {
		return userRole;
	}

	public void setUserRole(UserRole userRole) {
		this.userRole = userRole;
	}

	public ScreenTemplate getScreenTemplate() {
		return screenTemplate;
	}

	public void setScreenTemplate(ScreenTemplate screenTemplate) {
		this.screenTemplate = screenTemplate;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}
}
