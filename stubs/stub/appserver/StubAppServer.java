package stub.appserver;

import obvatia.server.AppServer;
import obvatia.server.ApplicationAccessMgr;
import obvatia.server.AuthenticationMgr;
import obvatia.server.BillingMgr;
import obvatia.server.ConfigurationMgr;
import obvatia.server.ScanMgr;

import stub.geocoding.StubGeocodingService;
import stub.ldap.StubDirectory;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for the application server, which cannot be had here. It works in memory on the data
 * file stubs/appserver-data.json (or the file the system property stub.data names), which is
 * read once when the client first asks for the server. ProxyAppServer finds it through
 * META-INF/services/obvatia.server.AppServer. When the data file's modules hold LDAP, it starts the
 * directory stand-in on the data file's LDAP settings. It starts the geocoding stand-in on the
 * port the data file names under "geocoding".
 */
public class StubAppServer implements AppServer {

	private final StubStore store;
	private final StubConfigurationMgr configurationMgr;
	private final StubAuthenticationMgr authenticationMgr;
	private final StubScanMgr scanMgr;
	private final StubApplicationAccessMgr applicationAccessMgr;
	private final StubBillingMgr billingMgr;

	public StubAppServer() {
		store = new StubStore(Path.of(System.getProperty("stub.data", "stubs/appserver-data.json")));
		configurationMgr = new StubConfigurationMgr(store);
		authenticationMgr = new StubAuthenticationMgr(store, configurationMgr);
		scanMgr = new StubScanMgr(store);
		applicationAccessMgr = new StubApplicationAccessMgr(store, scanMgr);
		billingMgr = new StubBillingMgr(store);
		if (configurationMgr.hasModule("LDAP")) {
			try {
				StubDirectory.start(authenticationMgr.getLDAPSettings(), "stubs/ldap-directory.ldif");
			} catch (Exception e) {
				LogManager.getLogger().warn("LDAP directory stand-in not started: {}", e.toString());
			}
		}
		JsonNode geocoding = store.section("geocoding");
		if (geocoding.has("port")) {
			StubGeocodingService.start(geocoding.path("port").asInt(), Path.of(geocoding.path("addressTable").asText()));
		}
	}

	@Override
	public AuthenticationMgr getAuthenticationMgr() {
		return authenticationMgr;
	}

	@Override
	public ConfigurationMgr getConfigurationMgr() {
		return configurationMgr;
	}

	@Override
	public ScanMgr getScanMgr() {
		return scanMgr;
	}

	@Override
	public ApplicationAccessMgr getApplicationAccessMgr() {
		return applicationAccessMgr;
	}

	@Override
	public BillingMgr getBillingMgr() {
		return billingMgr;
	}
}
