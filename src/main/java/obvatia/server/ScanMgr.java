package obvatia.server;

/**
 * Scan screens: user roles, screen templates and screen functions.
 */
public interface ScanMgr extends GenericMgr {
}
