package obvatia.ldap;

/**
 * PLACEHOLDER until the domain-login issue lands: hands out the directory's user look-ups.
 */
public class DomainUsersFactory {

	public DomainUsers getDomainUsers() {
		return new DomainUsers();
	}

	public static class DomainUsers {

		public void verifyDomainUser(String userName) throws Exception {
			throw new UnsupportedOperationException("not yet");
		}

		public Object getObjectFromLDAP(String domain, String attribute, String filter) throws Exception {
			throw new UnsupportedOperationException("not yet");
		}

		public Object getFqDomainName(String domain, String userName) throws Exception {
			throw new UnsupportedOperationException("not yet");
		}
	}
}
