package obvatia.ldap;

import obvatia.bl.ldap.LDAPSettings;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Hands out the look-ups of domain users in the directory of the LDAP settings in LDAPInfo.
 */
public class DomainUsersFactory {

	public DomainUsers getDomainUsers() {
		return new DomainUsers();
	}

	public static class DomainUsers {

		/**
		 * Fails with a NameNotFoundException when the directory does not hold the user: by account
		 * name (sAMAccountName) in an Active Directory, by uid in OpenLDAP.
		 */
		public void verifyDomainUser(String userName) throws Exception {
			// LDAP type 2 looks up uid; any other type looks up sAMAccountName.
			String attribute = LDAPInfo.getInstance().getLdapSettings().getLDAPType() == 2 ? "uid" : "sAMAccountName";
			// The user name goes in as an argument, so JNDI escapes its filter characters.
			find(LDAPInfo.getInstance().getLdapSettings().getDomain(), "(&(objectClass=person)(" + attribute + "={0}))", userName);
		}

		/** The value of the attribute in the first entry of the domain that the filter finds. */
		public Object getObjectFromLDAP(String domain, String attribute, String filter) throws Exception {
			// Only the first entry found is read.
			Attribute value = find(domain, filter).getAttributes().get(attribute);
			if (value == null)
				throw new NoSuchAttributeException(attribute);
			return value.get();
		}

		/** The full DN of the user's entry, found by the RDN attribute of the settings. */
		public Object getFqDomainName(String domain, String userName) throws Exception {
			String rdnAttribute = LDAPInfo.getInstance().getLdapSettings().getRdnAttribute();
			// The RDN attribute name goes into the filter as it stands; only the user name is
			// escaped.
			return find(domain, "(" + rdnAttribute + "={0})", userName).getNameInNamespace();
		}

		/** Searches the domain anonymously; the arguments are escaped into the filter's {0}, {1}... */
		private static SearchResult find(String domain, String filter, Object... args) throws NamingException, LDAPException {
			LDAPSettings settings = LDAPInfo.getInstance().getLdapSettings();
			// A null name makes an anonymous bind.
			LdapContext ctx = LDAPConnectionFactory.connect(settings.getHostname() + ":" + settings.getPortnumber(), null, null);
			try {
				SearchControls controls = new SearchControls();
				// Subtree scope finds the entry at any depth below the base DN.
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				String base = LDAPConnectionFactory.baseDN(domain);
				// a filter given whole may hold braces, which the arguments' form would read as {n}
				NamingEnumeration<SearchResult> results = args.length == 0 ? ctx.search(base, filter, controls)
						: ctx.search(base, filter, args, controls);
				// Finding no entry at all gives NameNotFoundException, never null.
				if (!results.hasMore())
					throw new NameNotFoundException("No entry in " + domain + " for " + filter);
				return results.next();
			} finally {
				// Closed on every path, whether an entry was found or not.
				ctx.close();
			}
		}
	}
}
