package obvatia.server;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.scan.ScreenTemplate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Scan screens: user roles, screen templates and screen functions.
 */
public interface ScanMgr extends GenericMgr {

	/** The screen templates of that usage (-1 every usage) that the role is not linked to. */
	List<ScreenTemplate> getAvailableScreenTemplatesForUserRole(long userRoleID, int usage) throws ServerArchipelException;

	/** Removes the role's link to its template of that usage. */
	void deleteUserRoleTemplate(long userRoleID, int usage) throws ServerArchipelException;

	/** The system users who hold the role. */
	List<SysUserProfile> getSystemUsersForUserRole(long userRoleID) throws ServerArchipelException;
}
