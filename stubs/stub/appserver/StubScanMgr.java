package stub.appserver;

import obvatia.server.ScanMgr;

/**
 * Stand-in for the server's ScanMgr, on the in-memory store.
 */
class StubScanMgr extends StubGenericMgr implements ScanMgr {

	StubScanMgr(StubStore store) {
		super(store);
	}
}
