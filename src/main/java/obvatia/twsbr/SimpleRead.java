package obvatia.twsbr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleRead implements Runnable, SerialPortEventListener {
    private static CommPortIdentifier portId;
    private static Enumeration portList;
    private static Logger logger = LogManager.getLogger();

	InputStream inputStream;
	SerialPort serialPort;
	Thread readThread;

	public static void startTheReader() {
		portList = CommPortIdentifier.getPortIdentifiers();

		while (portList.hasMoreElements()) {
			portId = (CommPortIdentifier) portList.nextElement();
			// The || means every serial port is taken, plus any port named COM1 whatever its type.
			// Each one gets its own reader.
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL || portId.getName().equals("COM1")) {
				SimpleRead reader = new SimpleRead();
				reader.start();
			}
		}
	}

	public SimpleRead() {
		try {
			// portId is the static field from startTheReader, so this constructor only works when
			// called from that loop. If open fails, serialPort stays null and the reader is left
			// without a port.
			serialPort = (SerialPort)portId.open("SimpleReadApp", 2000);
		} catch (PortInUseException e) {
			logger.warn("",e);
			return;
		}

		try {
			inputStream = serialPort.getInputStream();
		} catch (IOException e) {
			logger.warn("",e);
		}

		try {
			serialPort.addEventListener(this);
		} catch (TooManyListenersException e) {
			logger.warn("",e);
		}

		serialPort.notifyOnDataAvailable(true);

		try {
			serialPort.setSerialPortParams(9600,
			SerialPort.DATABITS_8,
			SerialPort.STOPBITS_1,
			SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			logger.warn("",e);
		}
	}

	public void start() {
		readThread = new Thread(this, "SimpleRead-Thread");
		readThread.start();
	}

	public void run() {
		try {
			// The thread does no reading. It only sleeps for 20 seconds, and data arrives through
			// serialEvent callbacks.
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			logger.warn("",e);
			Thread.currentThread().interrupt();
		}
	}

	public void serialEvent(SerialPortEvent event) {
		switch(event.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE:
				// Reads go through the same 20-byte buffer; each chunk is added, as far as it was
				// read, to the string that is logged.
				byte[] readBuffer = new byte[20];
				StringBuilder received = new StringBuilder();
				try {
					while (inputStream.available() > 0)
					{ 
						int numBytes = inputStream.read(readBuffer);
						received.append(new String(readBuffer, 0, numBytes));
					}
					logger.warn("{}",received);					
				} catch (IOException e) {logger.error("",e);}
				break;
		}
	}

}
