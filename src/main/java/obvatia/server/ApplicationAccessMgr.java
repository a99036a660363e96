package obvatia.server;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Application access: system users, roles and the audit trail.
 */
public interface ApplicationAccessMgr extends GenericMgr {

	/** The system users who hold the role. */
	List<SysUserProfile> getSystemUsersForUserRole(long userRoleID) throws ServerArchipelException;
}
