package obvatia.ts;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.forms.MainFrame;
import obvatia.ldap.DomainUsersFactory;
import obvatia.ldap.LDAPConnectionFactory;
import obvatia.ldap.LDAPException;
import obvatia.ldap.LDAPInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.tls.SslContextUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import java.io.FileInputStream;
import java.io.IOException;

import javax.naming.ldap.LdapContext;

/**
 * Handles the login of users, either as ABS users or as domain users.
 */
public class LoginService {

/**
 * Try to authenticate and to login user.
 *
 * @param username is user login
 * @param password is user password
 * @param ldapSetting LDAP settings; its login type is 1 - ABS user, 2 - sAMAccountName, 3 - imported user from Active Directory. See {@link LDAPSettings}
 * @throws Exception if the authentication or the login fails
 */
	public void login(String username, String password, LDAPSettings ldapSetting) throws Exception {
		// The certificate list is updated before any LDAP call, so the connections below over TLS
		// can validate the server.
		SslContextUtils.updateJRECertificatesList(ProxyAppServer.getInstance().getAppServer(null));

		// The LDAP path is taken only when the module is present and settings were passed;
		// otherwise it is a plain ABS login.
		if (ProxyAppServer.getInstance().getAuthenticationMgr(null).isLDAPModule() && ldapSetting != null) {
			LDAPInfo.getInstance().setLdapSettings(ldapSetting);
			// Reauthenticates with the saved settings first to re-establish a broken LDAP
			// connection, so the login window does not pop up again later.
			MainFrame.authenticateDomainUserSavedInLDAPSettings(ldapSetting);
			// ... to check if LDAP connection is still there;
			// ... to connect again if it is broken
			// ... in order to not disturb user afterwards -> login-window will not pop up again
			// if classic ABS user login or Domain login
			switch (ldapSetting.getLoginType()) {
				// Any other login type falls through the switch with no login.
				case 1 -> loginWithABSUser(username, password);
				case 2 -> loginWithDomainUser(username, password, 2, ldapSetting);
				case 3 -> loginWithDomainUser(username, password, 3, ldapSetting);
			}
		}
		else {
			loginWithABSUser(username, password);
		}


	}

	private void loginWithDomainUser(String username, String password, int loginMode, LDAPSettings ldapSettings) throws Exception {
		// get ABS profile for the valid domain user
		if (loginMode == 2 || loginMode == 3){
			try {
				MainFrame.authenticateDomainUserSavedInLDAPSettings(ldapSettings);
				new DomainUsersFactory().getDomainUsers().verifyDomainUser(username);
				// The user must exist in the domain and pass the LDAP password check before the
				// ABS profile is fetched.
				authenticateLDAP(username, password, ldapSettings);
				SysUserProfile sysUser = ProxyAppServer.getInstance().getAuthenticationMgr(null)
						.getUserCredentialsForDomainLoginOrSSO(username);
				storeLastDomainUser(username);
				// The domain user then logs in with the name and password stored in the ABS
				// profile, not with the domain password.
				loginWithABSUser(sysUser.getName(), sysUser.getPassword());
			}
			catch (LDAPException e) {
				// The LDAP error is shown to the user and then rethrown, so the caller still sees
				// the failed login.
				ExceptionHandler.handleWithDialog(e, "");
				throw e;
			}
		}
	}

	private void loginWithABSUser(String username, String password) throws Exception {
		PropertiesChecked prop = getPropertyFile();
		String stationNumber = prop.getProperty("StationNumber", false);
		// A missing or non-numeric PortUniqueClient value makes parseInt throw, and the login
		// fails.
		int portUnique = Integer.parseInt(prop.getProperty("PortUniqueClient", true));
		ProxyAppServer.getInstance().login(username, password, false, stationNumber, portUnique, false, false, false);
		// The last user is stored only after the server login succeeded, since a failing login
		// throws before this point.
		ProxyAppServer.getInstance().setTouchScreen(true);

		storeLastUser(username);
	}

	private PropertiesChecked getPropertyFile() throws IOException {
		PropertiesChecked prop = new PropertiesChecked(null);
		// The properties are read fresh from the user config folder on each login, and the stream
		// is closed by the try block.
		try (FileInputStream in = new FileInputStream(ABSTSApplication.getFolders().getUserConfigFolder() + "absclient.properties")) {
			prop.load(in);
		}
		return prop;
	}

	/**
	 * Remembers the given name as the last logged-in user.
	 *
	 * @param userName
	 */
	protected void storeLastUser(String userName) {
		LastUserProperties.setUserName(userName);
	}

	protected void storeLastDomainUser(String userName) {
		LastUserProperties.setDomainUserName(userName);
	}

	private void authenticateLDAP(String username, String password, LDAPSettings ldapSettings) throws Exception {
		String ldapLoginUsername = username;
		String fqDomainName = null;
		// Type 2 is OpenLDAP, which needs the full domain name; other types pass a null domain
		// name.
		if (ldapSettings.getLDAPType() == 2) {
			// authentication to OpenLDAP
			if (!("UID".equalsIgnoreCase(ldapSettings.getRdnAttribute()))) {
				// When the RDN attribute is not UID, the uid is looked up to find the entry value
				// used as the login name. The user name is escaped so it cannot change the filter.
				ldapLoginUsername = new DomainUsersFactory().getDomainUsers().getObjectFromLDAP(ldapSettings.getDomain(), ldapSettings.getRdnAttribute(), "(&(objectclass=Person)(uid=" + escapeLdapFilterValue(username) + "))").toString();
			}
			fqDomainName = new DomainUsersFactory().getDomainUsers().getFqDomainName(ldapSettings.getDomain(), ldapLoginUsername).toString();
		}
		LdapContext ctx = new LDAPConnectionFactory().getLDAPConnection().authenticate(ldapSettings.getHostname() + ":" + ldapSettings.getPortnumber(),
				ldapLoginUsername, password, ldapSettings.getRdnAttribute(),fqDomainName, ldapSettings.getDomain());
		// The first context is kept; later logins do not replace an existing one, and close theirs.
		if (LDAPInfo.getInstance().getLdapContext() == null) {
			LDAPInfo.getInstance().setLdapContext(ctx);
		} else {
			ctx.close();
		}
	}

	/**
	 * Escapes the characters with a special meaning in an LDAP search filter value (RFC 4515).
	 */
	private static String escapeLdapFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		// For example, "a*(b)" becomes "a\2a\28b\29". Each special character becomes a backslash
		// followed by two hex digits.
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\' -> sb.append("\\5c");
				case '*' -> sb.append("\\2a");
				case '(' -> sb.append("\\28");
				case ')' -> sb.append("\\29");
				case '\0' -> sb.append("\\00");
				default -> sb.append(c);
			}
		}
		return sb.toString();
	}
}
