package obvatia.server;

/**
 * The application server as the client reaches it. ProxyAppServer finds the implementation
 * through java.util.ServiceLoader.
 */
public interface AppServer {

	/**
	 * Each getter returns the manager that serves one area of the server.
	 */
	AuthenticationMgr getAuthenticationMgr();

	ConfigurationMgr getConfigurationMgr();

	ScanMgr getScanMgr();

	ApplicationAccessMgr getApplicationAccessMgr();

	BillingMgr getBillingMgr();
}
