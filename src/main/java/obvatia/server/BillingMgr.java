package obvatia.server;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * Billing: routes, route controls and their stops.
 */
public interface BillingMgr extends GenericMgr {

	/** The stored state of that object, found by its class and id. */
	PersistentObject genericLoad(PersistentObject po) throws ServerArchipelException;

	/**
	 * The stops the criteria select, in stop order; only those of route control deliveredForRCId
	 * when it is above 0, and without cancelled stops when onlyActive.
	 */
	List<Stop> getAllStopsForMaps(SelectionCriteria criteria, long deliveredForRCId, boolean onlyActive)
			throws ServerArchipelException;
}
