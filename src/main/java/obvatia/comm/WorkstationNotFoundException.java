package obvatia.comm;

/**
 * The workstation whose devices are looked for is not known to the server.
 */
public class WorkstationNotFoundException extends Exception {

	/**
	 * Checked, so a caller must handle an unknown workstation.
	 */
	public WorkstationNotFoundException(String message) {
		super(message);
	}
}
