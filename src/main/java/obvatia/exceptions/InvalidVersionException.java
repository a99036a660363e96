/*
 * A server exception with a fixed message for a client and server version mismatch.
 */
package obvatia.exceptions;

public class InvalidVersionException extends ServerArchipelException {

	public InvalidVersionException() {
		super("The client version does not match the server.");
	}
}
