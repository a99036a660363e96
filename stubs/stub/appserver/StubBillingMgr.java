package stub.appserver;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.BillingMgr;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's BillingMgr, on the in-memory store.
 */
class StubBillingMgr extends StubGenericMgr implements BillingMgr {

	StubBillingMgr(StubStore store) {
		super(store);
	}

	@Override
	public PersistentObject genericLoad(PersistentObject po) throws ServerArchipelException {
		return genericLoad(po.getID(), po.getClass());
	}

	@Override
	public List<Stop> getAllStopsForMaps(SelectionCriteria criteria, long deliveredForRCId, boolean onlyActive) {
		ArrayList<Stop> stops = new ArrayList<>();
		for (Stop stop : store.storedAll(Stop.class)) {
			if (StubStore.matches(stop, criteria)) {
				stops.add(stop);
			}
		}
		// one copy of the whole list, so that stops sharing a delivery point or address still share it
		return StubStore.copy(stops);
	}
}
