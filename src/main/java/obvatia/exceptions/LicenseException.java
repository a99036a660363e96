/*
 * A server exception for license problems; the caller gives the message.
 */
package obvatia.exceptions;

public class LicenseException extends ServerArchipelException {

	public LicenseException(String message) {
		super(message);
	}
}
