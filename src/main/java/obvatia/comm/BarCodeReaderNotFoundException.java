package obvatia.comm;

/**
 * The workstation has no bar code reader of the type looked for.
 */
public class BarCodeReaderNotFoundException extends Exception {

	/**
	 * PortManager's message names the device type, any excluded port and the workstation code.
	 */
	public BarCodeReaderNotFoundException(String message) {
		super(message);
	}
}
