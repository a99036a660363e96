package stub.appserver;

import obvatia.server.ApplicationAccessMgr;

/**
 * Stand-in for the server's ApplicationAccessMgr, on the in-memory store.
 */
class StubApplicationAccessMgr extends StubGenericMgr implements ApplicationAccessMgr {

	StubApplicationAccessMgr(StubStore store) {
		super(store);
	}
}
