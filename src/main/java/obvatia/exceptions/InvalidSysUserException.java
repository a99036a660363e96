/*
 * A server exception with a fixed message for a wrong user name or password.
 */
package obvatia.exceptions;

public class InvalidSysUserException extends ServerArchipelException {

	public InvalidSysUserException() {
		super("Invalid user name or password.");
	}
}
