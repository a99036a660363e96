/*
 * A license exception whose message the caller gives.
 */
package obvatia.exceptions;

public class InvalidLicenseException extends LicenseException {

	public InvalidLicenseException(String message) {
		super(message);
	}
}
