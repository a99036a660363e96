package obvatia.comm;

/**
 * A DeviceListener that ignores the messages; subclasses override what they need.
 */
public class DeviceAdapter implements DeviceListener {

	/**
	 * Does nothing, so a subclass that does not override it drops every message.
	 */
	@Override
	public void receiveMessage(DeviceEvent e) {
	}
}
