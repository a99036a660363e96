package stub.ldap;

import obvatia.bl.ldap.LDAPSettings;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the company's LDAP directory (an Active Directory or an OpenLDAP server): an
 * in-memory directory on the host and port of the LDAP settings, loaded from
 * stubs/ldap-directory.ldif. It has no schema, so entries of both kinds fit; like an Active
 * Directory it also takes a bind as user@domain, the entry's userPrincipalName.
 */
public final class StubDirectory extends InMemoryOperationInterceptor {

	private InMemoryDirectoryServer server;

	private StubDirectory() {
	}

	public static void start(LDAPSettings settings, String ldifFile) throws LDAPException, UnknownHostException {
		String baseDN = "dc=" + settings.getDomain().replace(".", ",dc=");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName(settings.getHostname()), settings.getPortnumber(), null));
		StubDirectory directory = new StubDirectory();
		config.addInMemoryOperationInterceptor(directory);
		directory.server = new InMemoryDirectoryServer(config);
		directory.server.importFromLDIF(true, ldifFile);
		directory.server.startListening();
	}

	@Override
	public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
		SimpleBindRequest bind = request.getRequest();
		if (bind.getBindDN().contains("@")) {
			SearchResultEntry entry = server.searchForEntry(server.getBaseDNs().get(0).toString(), SearchScope.SUB,
					Filter.createEqualityFilter("userPrincipalName", bind.getBindDN()));
			if (entry != null) {
				request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
			}
		}
	}
}
