package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A serial device of a workstation: its port, its device type (BAR, CHP or MAT for bar code
 * readers, WS for the weighing scale), the speed and framing of the port and, for a scale, the
 * request that asks it for a weight.
 */
public class ComportConfiguration extends PersistentObject {

	private Workstation workstation;
	private String comport;
	/**
	 * PortManager matches this exactly, including case.
	 */
	private String deviceType;
	/**
	 * By default the port runs at 9600 baud, 8 data bits, no parity and 1 stop bit.
	 */
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	/** N, E, O, M or S */
	private String parity = "N";
	/**
	 * Used only by a weighing scale.
	 */
	private String weightRequest;

	public Workstation getWorkstation() {
		return workstation;
	}

	public String getComport() {
		return comport;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public String getParity() {
		return parity;
	}

	public String getWeightRequest() {
		return weightRequest;
	}
}
