package obvatia.exceptions;

public class InvalidWorkstationException extends ServerArchipelException {

	public InvalidWorkstationException() {
		super("Unknown workstation.");
	}

	public InvalidWorkstationException(String message) {
		super(message);
	}
}
