package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A role of the scan screens' users, with the screen templates it uses, at most one per usage.
 */
public class UserRole extends PersistentObject {

	private String code;
	private String description;
	private boolean active;
	/**
	 * Unlike the other lists here, it starts null, not empty, so check before iterating; setting
	 * it replaces the whole list.
	 */
	private List<UserRoleTemplate> allUserRoleTemplates;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<UserRoleTemplate> getAllUserRoleTemplates() {
		return allUserRoleTemplates;
	}

	public void setAllUserRoleTemplates(List<UserRoleTemplate> allUserRoleTemplates) {
		this.allUserRoleTemplates = allUserRoleTemplates;
	}
}
