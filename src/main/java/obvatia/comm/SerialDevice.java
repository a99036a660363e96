package obvatia.comm;

import obvatia.bl.plant.ComportConfiguration;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.fazecast.jSerialComm.SerialPortMessageListener;

/**
 * A device on a serial port that sends its messages as lines: each message ends with a line feed.
 */
abstract class SerialDevice {

	/**
	 * Package-visible so subclasses can read their own settings, as WeighingScale does for the
	 * weight request.
	 */
	final ComportConfiguration configuration;
	/**
	 * Null until open gets a port; it stays set but closed when openPort fails, which listen and
	 * write check for.
	 */
	private SerialPort port;

	SerialDevice(ComportConfiguration configuration) {
		this.configuration = configuration;
	}

	/** Opens the port with the configured speed and framing. */
	void open() throws IOException {
		try {
			port = SerialPort.getCommPort(configuration.getComport());
		} catch (SerialPortInvalidPortException e) {
			throw new IOException("The port " + configuration.getComport() + " does not exist!", e);
		}
		// Any stop-bit count but 2 means one stop bit. The parity's first letter picks the index,
		// so "Even" gives 2.
		port.setComPortParameters(configuration.getBaudRate(), configuration.getDataBits(),
				configuration.getStopBits() == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT,
				"NOEMS".indexOf(configuration.getParity().charAt(0))); // jSerialComm numbers the parities in this order
		if (!port.openPort()) {
			throw new IOException("The port " + configuration.getComport() + " cannot be opened!");
		}
	}

	/** Hands each message received to messageReceived, on the port's event thread. */
	void listen() {
		// Calling listen before a successful open adds no listener and reports nothing.
		if (port == null || !port.isOpen()) {
			return;
		}
		port.addDataListener(new SerialPortMessageListener() {
			@Override
			public int getListeningEvents() {
				return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
			}

			@Override
			public byte[] getMessageDelimiter() {
				return new byte[] { '\n' };
			}

			@Override
			public boolean delimiterIndicatesEndOfMessage() {
				return true;
			}

			@Override
			public void serialEvent(SerialPortEvent event) {
				messageReceived(event.getReceivedData());
			}
		});
	}

	abstract void messageReceived(byte[] message);

	void write(byte[] bytes) {
		if (port != null && port.isOpen()) {
			port.writeBytes(bytes, bytes.length);
		}
	}

	public void close() {
		if (port != null) {
			port.removeDataListener();
			port.closePort();
		}
	}
}
