package obvatia.ldap;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Hands out connections to the directory of the domain login, over JNDI.
 */
public class LDAPConnectionFactory {

	public LDAPConnection getLDAPConnection() {
		return new LDAPConnection();
	}

	/**
	 * A context on the directory at host:port, bound with that name and password, or anonymous
	 * when the name is null. A directory that cannot be reached gives an LDAPException.
	 */
	static LdapContext connect(String hostAndPort, String principal, String password) throws NamingException, LDAPException {
		Hashtable<String, Object> env = new Hashtable<>();
		// The JDK's own JNDI LDAP provider.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + hostAndPort);
		// Connect timeout in milliseconds, so an unreachable host fails after 5 s.
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		// "none" when there is no principal; "simple" sends the name and password.
		env.put(Context.SECURITY_AUTHENTICATION, principal == null ? "none" : "simple");
		if (principal != null) {
			env.put(Context.SECURITY_PRINCIPAL, principal);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		try {
			return new InitialLdapContext(env, null);
		} catch (CommunicationException | ServiceUnavailableException e) {
			throw new LDAPException("The directory at " + hostAndPort + " cannot be reached.", e);
		}
	}

	/** The base DN of a domain: example.com is dc=example,dc=com. */
	static String baseDN(String domain) {
		// Each dot starts a new dc= component: corp.example.com gives dc=corp,dc=example,dc=com.
		return "dc=" + domain.replace(".", ",dc=");
	}

	public static class LDAPConnection {

		/**
		 * Binds to the directory with the user's password and returns the bound context: with the
		 * entry's full DN when one is given (OpenLDAP), else as user@domain (Active Directory). A
		 * wrong password gives an AuthenticationException.
		 */
		public LdapContext authenticate(String hostAndPort, String userName, String password, String rdnAttribute,
				String fqDomainName, String domain) throws Exception {
			// an empty password would make an unauthenticated bind, which directories let pass
			if (password == null || password.isEmpty())
				throw new AuthenticationException("No password given for " + userName);
			// The full DN wins when it is given; otherwise user@domain is used.
			return connect(hostAndPort, fqDomainName != null ? fqDomainName : userName + "@" + domain, password);
		}
	}
}
