package obvatia.comm;

/**
 * A WeighingScaleListener that ignores the messages; subclasses override what they need.
 */
public class WeighingScaleAdapter implements WeighingScaleListener {

	/**
	 * Runs on the port's event thread, like any WeighingScaleListener.
	 */
	@Override
	public void receiveMessage(WeighingScaleEvent e) {
	}
}
