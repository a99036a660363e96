package obvatia.models.applicationaccess;

import obvatia.bl.scan.UserRole;
import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * Model of the user role combo: the role's code and description.
 */
public class UserRoleComboModel extends POCodeMLDescriptionTableModel {

	@Override
	protected String getCode(Object po) {
		// A row that is not a UserRole, such as the null row, gives null and so shows a blank.
		return po instanceof UserRole role ? role.getCode() : null;
	}

	@Override
	protected String getDescription(Object po) {
		return po instanceof UserRole role ? role.getDescription() : null;
	}
}
