/*
 * A group of system users with a name and description, read only here; each SysUserProfile refers
 * to one.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class UserGroup extends PersistentObject {

	private String groupName;
	private String description;

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}
}
