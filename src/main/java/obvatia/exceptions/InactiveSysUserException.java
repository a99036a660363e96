/*
 * A server exception with a fixed message for an inactive user.
 */
package obvatia.exceptions;

public class InactiveSysUserException extends ServerArchipelException {

	public InactiveSysUserException() {
		super("The user is not active.");
	}
}
