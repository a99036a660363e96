/*
 * A server exception with a fixed message for a login refused to anyone but the system
 * administrator.
 */
package obvatia.exceptions;

public class SysAdminException extends ServerArchipelException {

	public SysAdminException() {
		super("Only the system administrator may log in.");
	}
}
