package obvatia.server;

/**
 * Billing: routes, route controls and their stops.
 */
public interface BillingMgr extends GenericMgr {
}
