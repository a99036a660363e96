package obvatia.exceptions;

/**
 * Base of the exceptions the application server throws to the client.
 */
public class ServerArchipelException extends Exception {

	private final String details;

	public ServerArchipelException(String message) {
		// Details default to the empty string rather than null.
		this(message, "");
	}

	public ServerArchipelException(String message, String details) {
		super(message);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
