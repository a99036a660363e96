package obvatia.ldap;

/**
 * The directory could not be reached or answered with an error.
 */
public class LDAPException extends Exception {

	/**
	 * The JNDI failure stays as the cause.
	 */
	public LDAPException(String message, Throwable cause) {
		super(message, cause);
	}
}
