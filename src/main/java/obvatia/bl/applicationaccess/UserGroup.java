package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class UserGroup extends PersistentObject {

	private String groupName;
	private String description;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
