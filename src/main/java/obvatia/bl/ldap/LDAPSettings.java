package obvatia.bl.ldap;

import java.io.Serializable;

/**
 * The directory the domain login checks users against. Login type: 1 plain user login,
 * 2 domain account name, 3 user imported from the directory. LDAP type: 1 Active Directory,
 * 2 OpenLDAP.
 */
public class LDAPSettings implements Serializable {

	/**
	 * By default the login type is a plain user login and the directory is Active Directory; only
	 * the login type has a setter.
	 */
	private int loginType = 1;
	private int ldapType = 1;
	private String hostname;
	/**
	 * 0 until the settings are loaded with a port.
	 */
	private int portnumber;
	private String domain;
	private String rdnAttribute;

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLDAPType() {
		return ldapType;
	}

	public String getHostname() {
		return hostname;
	}

	public int getPortnumber() {
		return portnumber;
	}

	public String getDomain() {
		return domain;
	}

	public String getRdnAttribute() {
		return rdnAttribute;
	}
}
