package obvatia.comm;

import obvatia.bl.plant.ComportConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bar code reader on a serial port: each code it scans, up to its line end, goes to its listeners.
 */
public class BarCodeReader extends SerialDevice {

	/**
	 * Listeners may be added while messages are delivered, and each delivery goes over a snapshot;
	 * a listener added twice is called twice.
	 */
	private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Package private: code outside obvatia.comm gets readers from PortManager.
	 */
	BarCodeReader(ComportConfiguration configuration) {
		super(configuration);
	}

	public ComportConfiguration getComportConfiguration() {
		return configuration;
	}

	public void openPortBarCode() throws IOException {
		open();
	}

	public void startReading() {
		listen();
	}

	public void addBarCodeReaderListener(DeviceListener listener) {
		listeners.add(listener);
	}

	@Override
	void messageReceived(byte[] message) {
		// One event is shared by all listeners; it holds its own copy of the bytes.
		DeviceEvent event = new DeviceEvent(this, message);
		for (DeviceListener listener : listeners) {
			// A listener that throws keeps the message from the listeners after it.
			listener.receiveMessage(event);
		}
	}
}
