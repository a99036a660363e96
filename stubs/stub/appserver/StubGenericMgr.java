package stub.appserver;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.GenericMgr;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * Stand-in for the generic persistence calls of the server's managers, on the in-memory store.
 */
class StubGenericMgr implements GenericMgr {

	protected final StubStore store;

	StubGenericMgr(StubStore store) {
		this.store = store;
	}

	@Override
	public <T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException {
		return store.getAll(criteria, type);
	}

	@Override
	public PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException {
		PersistentObject po = store.load(id, type);
		if (po == null) {
			throw new ServerArchipelException(type.getSimpleName() + " " + id + " does not exist");
		}
		return po;
	}

	@Override
	public long genericCreate(PersistentObject po) throws ServerArchipelException {
		return store.create(po);
	}

	@Override
	public void genericUpdate(PersistentObject po) throws ServerArchipelException {
		store.update(po);
	}

	@Override
	public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
		store.delete(id, type);
	}
}
