package obvatia.comm;

import java.util.EventListener;

/**
 * Gets the messages a weighing scale sends.
 */
public interface WeighingScaleListener extends EventListener {

	/**
	 * Called on the port's event thread, once for each line the scale sends.
	 */
	void receiveMessage(WeighingScaleEvent e);
}
