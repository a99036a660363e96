package obvatia.comm;

import obvatia.bl.plant.ComportConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A weighing scale on a serial port: it is sent the configured request, and each answer goes to
 * its listeners with the weight read from it.
 */
public class WeighingScale extends SerialDevice {

	/**
	 * Copy-on-write, so listeners may be added while the port's event thread walks the list; each
	 * walk sees a snapshot.
	 */
	private final List<WeighingScaleListener> listeners = new CopyOnWriteArrayList<>();

	WeighingScale(ComportConfiguration configuration) {
		super(configuration);
	}

	public void openPortWeighing() throws IOException {
		// open must come first, since listen does nothing on a port that is not open.
		open();
		listen();
	}

	/** Asks the scale for a weight; the answer comes to the listeners. */
	public void requestWeight() {
		write(configuration.getWeightRequest().getBytes(StandardCharsets.ISO_8859_1));
	}

	public void addWeighingScaleListener(WeighingScaleListener listener) {
		listeners.add(listener);
	}

	@Override
	void messageReceived(byte[] message) {
		WeighingScaleEvent event = new WeighingScaleEvent(this, message);
		for (WeighingScaleListener listener : listeners) {
			listener.receiveMessage(event);
		}
	}
}
