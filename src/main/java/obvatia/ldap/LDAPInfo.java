package obvatia.ldap;

import obvatia.bl.ldap.LDAPSettings;

import javax.naming.ldap.LdapContext;

/**
 * The LDAP settings of the server and the directory context of the domain login, for the whole
 * client.
 */
public final class LDAPInfo {

	/**
	 * Created eagerly; one instance serves the whole client.
	 */
	private static final LDAPInfo INSTANCE = new LDAPInfo();
	/**
	 * Set by MainFrame.login when the LDAP module is on; null before that.
	 */
	private LDAPSettings ldapSettings;
	private LdapContext ldapContext;

	private LDAPInfo() {
	}

	public static LDAPInfo getInstance() {
		return INSTANCE;
	}

	public LDAPSettings getLdapSettings() {
		return ldapSettings;
	}

	public void setLdapSettings(LDAPSettings ldapSettings) {
		this.ldapSettings = ldapSettings;
	}

	public LdapContext getLdapContext() {
		return ldapContext;
	}

	public void setLdapContext(LdapContext ldapContext) {
		this.ldapContext = ldapContext;
	}
}
