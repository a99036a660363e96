package obvatia.comm;

import java.util.EventListener;

/**
 * Gets the messages a bar code reader receives.
 */
public interface DeviceListener extends EventListener {

	/**
	 * Called once per message by every reader it was added to.
	 */
	void receiveMessage(DeviceEvent e);
}
