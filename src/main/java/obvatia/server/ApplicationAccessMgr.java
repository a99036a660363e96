package obvatia.server;

/**
 * Application access: system users, roles and the audit trail.
 */
public interface ApplicationAccessMgr extends GenericMgr {
}
