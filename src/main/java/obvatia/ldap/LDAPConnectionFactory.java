package obvatia.ldap;

import javax.naming.ldap.LdapContext;

/**
 * PLACEHOLDER until the domain-login issue lands: hands out the directory connection.
 */
public class LDAPConnectionFactory {

	public LDAPConnection getLDAPConnection() {
		return new LDAPConnection();
	}

	public static class LDAPConnection {

		public LdapContext authenticate(String hostAndPort, String userName, String password, String rdnAttribute,
				String fqDomainName, String domain) throws Exception {
			throw new UnsupportedOperationException("not yet");
		}
	}
}
