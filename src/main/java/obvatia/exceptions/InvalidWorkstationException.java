/*
 * A server exception about the workstation, with a message the caller gives.
 */
package obvatia.exceptions;

public class InvalidWorkstationException extends ServerArchipelException {

	public InvalidWorkstationException(String message) {
		super(message);
	}
}
