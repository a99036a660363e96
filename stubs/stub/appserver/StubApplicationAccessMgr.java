package stub.appserver;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ApplicationAccessMgr;

import java.util.List;

/**
 * Stand-in for the server's ApplicationAccessMgr, on the in-memory store.
 */
class StubApplicationAccessMgr extends StubGenericMgr implements ApplicationAccessMgr {

	private final StubScanMgr scanMgr;

	StubApplicationAccessMgr(StubStore store, StubScanMgr scanMgr) {
		super(store);
		this.scanMgr = scanMgr;
	}

	@Override
	public List<SysUserProfile> getSystemUsersForUserRole(long userRoleID) throws ServerArchipelException {
		return scanMgr.getSystemUsersForUserRole(userRoleID);
	}
}
