/*
 * Declares the create, load, update, delete and criteria-based listing calls that
 * ApplicationAccessMgr, BillingMgr and ScanMgr inherit.
 */
package obvatia.server;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * The generic persistence calls every manager of the application server offers.
 */
public interface GenericMgr {

	<T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException;

	PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException;

	/**
	 * Returns the id the server gives the new object; JABSPresentationObject.create writes it back
	 * into the object with setID.
	 */
	long genericCreate(PersistentObject po) throws ServerArchipelException;

	void genericUpdate(PersistentObject po) throws ServerArchipelException;

	void genericDelete(long id, Class<?> type) throws ServerArchipelException;
}
