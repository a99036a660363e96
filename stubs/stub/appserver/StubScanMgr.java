package stub.appserver;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.scan.ScreenComponent;
import obvatia.bl.scan.ScreenFunction;
import obvatia.bl.scan.ScreenTemplate;
import obvatia.bl.scan.UserRole;
import obvatia.bl.scan.UserRoleTemplate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ScanMgr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the server's ScanMgr, on the in-memory store. A role's template links are stored
 * as objects of their own; a loaded role carries them, and a saved role's list replaces them.
 */
class StubScanMgr extends StubGenericMgr implements ScanMgr {

	StubScanMgr(StubStore store) {
		super(store);
	}

	@Override
	public PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException {
		PersistentObject po = super.genericLoad(id, type);
		if (po instanceof UserRole role) {
			List<UserRoleTemplate> links = new ArrayList<>();
			for (UserRoleTemplate link : links(id)) {
				links.add(StubStore.copy(link));
			}
			role.setAllUserRoleTemplates(links);
		}
		return po;
	}

	@Override
	public long genericCreate(PersistentObject po) throws ServerArchipelException {
		if (!(po instanceof UserRole role)) {
			return super.genericCreate(po);
		}
		UserRole bare = StubStore.copy(role);
		bare.setAllUserRoleTemplates(null);
		long id = super.genericCreate(bare);
		storeLinks(id, role.getAllUserRoleTemplates());
		return id;
	}

	@Override
	public void genericUpdate(PersistentObject po) throws ServerArchipelException {
		super.genericUpdate(po);
		if (po instanceof UserRole role) {
			storeLinks(role.getID(), role.getAllUserRoleTemplates());
		}
	}

	@Override
	public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
		super.genericDelete(id, type);
		if (type == UserRole.class) {
			storeLinks(id, null);
			for (SysUserProfile user : store.storedAll(SysUserProfile.class)) {
				user.getUserRoleIDs().remove(id);
			}
		}
	}

	/** Keeps the role's stored links that the list holds, creates its new ones and deletes the rest. */
	private void storeLinks(long roleID, List<UserRoleTemplate> list) {
		UserRole role = store.stored(UserRole.class, roleID);
		if (role != null) {
			role.setAllUserRoleTemplates(null);
		}
		Set<Long> kept = new HashSet<>();
		for (UserRoleTemplate link : list == null ? List.<UserRoleTemplate>of() : list) {
			if (link.getDbFlag() == 'D') {
				continue;
			}
			if (store.stored(UserRoleTemplate.class, link.getID()) != null) {
				kept.add(link.getID());
			} else {
				UserRoleTemplate stored = new UserRoleTemplate();
				stored.setUserRole(role);
				stored.setScreenTemplate(link.getScreenTemplate());
				stored.setUsage(link.getUsage());
				kept.add(store.create(stored));
			}
		}
		for (UserRoleTemplate link : links(roleID)) {
			if (!kept.contains(link.getID())) {
				store.delete(link.getID(), UserRoleTemplate.class);
			}
		}
	}

	/** The stored links of the role. */
	private List<UserRoleTemplate> links(long roleID) {
		return store.storedAll(UserRoleTemplate.class).stream().filter(l -> l.getUserRole().getID() == roleID).toList();
	}

	@Override
	public List<ScreenTemplate> getAvailableScreenTemplatesForUserRole(long userRoleID, int usage) throws ServerArchipelException {
		Set<Long> linked = new HashSet<>();
		for (UserRoleTemplate link : links(userRoleID)) {
			linked.add(link.getScreenTemplate().getID());
		}
		List<ScreenTemplate> available = new ArrayList<>();
		for (ScreenTemplate template : store.getAll(null, ScreenTemplate.class)) {
			if ((usage == -1 || template.getUsage() == usage) && !linked.contains(template.getID())) {
				available.add(template);
			}
		}
		return available;
	}

	@Override
	public void deleteUserRoleTemplate(long userRoleID, int usage) throws ServerArchipelException {
		for (UserRoleTemplate link : links(userRoleID)) {
			if (link.getUsage() == usage) {
				store.delete(link.getID(), UserRoleTemplate.class);
			}
		}
	}

	@Override
	public List<SysUserProfile> getSystemUsersForUserRole(long userRoleID) throws ServerArchipelException {
		List<SysUserProfile> users = new ArrayList<>();
		for (SysUserProfile user : store.getAll(null, SysUserProfile.class)) {
			if (user.getUserRoleIDs().contains(userRoleID)) {
				user.setPassword(null);
				users.add(user);
			}
		}
		return users;
	}

	@Override
	public List<UserRoleTemplate> getUserRoleTemplatesByScreenTemplate(long screenTemplateID) throws ServerArchipelException {
		List<UserRoleTemplate> links = new ArrayList<>();
		for (UserRoleTemplate link : store.storedAll(UserRoleTemplate.class)) {
			if (link.getScreenTemplate().getID() == screenTemplateID) {
				links.add(StubStore.copy(link));
			}
		}
		return links;
	}

	@Override
	public Map<ScreenFunction, List<ScreenComponent>> getScreenComponentFunctions() throws ServerArchipelException {
		Map<ScreenFunction, List<ScreenComponent>> functions = new LinkedHashMap<>();
		for (ScreenFunction function : store.storedAll(ScreenFunction.class)) {
			functions.put(function, new ArrayList<>());
		}
		return StubStore.copy(functions);
	}
}
