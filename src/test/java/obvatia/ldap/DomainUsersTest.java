package obvatia.ldap;

import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.ldap.LDAPSettings;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class DomainUsersTest {

	/** The login treats this as fatal, unlike a name the directory does not hold. */
	@Test
	void unreachableDirectoryIsAnLDAPException() throws Exception {
		LDAPSettings settings = new LDAPSettings();
		settings.setHostname("localhost");
		settings.setDomain("example.com");
		try (ServerSocket socket = new ServerSocket(0)) {
			settings.setPortnumber(socket.getLocalPort());
		}
		LDAPInfo.getInstance().setLdapSettings(settings);
		assertThrows(LDAPException.class, () -> new DomainUsersFactory().getDomainUsers().verifyDomainUser("aberg"));
	}
}
