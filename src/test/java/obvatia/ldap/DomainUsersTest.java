package obvatia.ldap;

import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.proxy.ProxyAppServer;

import org.junit.jupiter.api.Test;

class DomainUsersTest {

	/** The login treats this as fatal, unlike a name the directory does not hold. */
	@Test
	void unreachableDirectoryIsAnLDAPException() {
		// the seed data has the LDAP module off, so no directory answers at its settings
		LDAPInfo.getInstance().setLdapSettings(ProxyAppServer.getInstance().getAuthenticationMgr(null).getLDAPSettings());
		// The name does not matter: with no directory answering, the lookup must throw this rather
		// than report the user as unknown.
		assertThrows(LDAPException.class, () -> new DomainUsersFactory().getDomainUsers().verifyDomainUser("aberg"));
	}
}
