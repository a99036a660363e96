package stub.appserver;

import obvatia.server.BillingMgr;

/**
 * Stand-in for the server's BillingMgr, on the in-memory store.
 */
class StubBillingMgr extends StubGenericMgr implements BillingMgr {

	StubBillingMgr(StubStore store) {
		super(store);
	}
}
