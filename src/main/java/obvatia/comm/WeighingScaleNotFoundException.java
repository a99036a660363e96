package obvatia.comm;

/**
 * The workstation has no weighing scale.
 */
public class WeighingScaleNotFoundException extends Exception {

	/**
	 * Checked, so a caller must handle a workstation without a scale.
	 */
	public WeighingScaleNotFoundException(String message) {
		super(message);
	}
}
