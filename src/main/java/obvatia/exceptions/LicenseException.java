package obvatia.exceptions;

public class LicenseException extends ServerArchipelException {

	public LicenseException() {
		super("Connection denied by the licence.");
	}

	public LicenseException(String message) {
		super(message);
	}
}
