package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.math.BigDecimal;

/**
 * A GPS event the driver's device sent at a stop, with its distance from the delivery point.
 */
public class StopGPSData extends PersistentObject {

	/** 1 arrive at stop, 2 depart from stop, 3 stop undeliverable */
	private int eventType;
	/**
	 * Kept as text as the device sent them; parse them before any calculation.
	 */
	private String gpsLatitude;
	private String gpsLongitude;
	/** distance from the delivery point, in the length unit of the settings */
	private BigDecimal calculatedDistance;

	public int getEventType() {
		return eventType;
	}

	public String getGpsLatitude() {
		return gpsLatitude;
	}

	public String getGpsLongitude() {
		return gpsLongitude;
	}

	public BigDecimal getCalculatedDistance() {
		return calculatedDistance;
	}
}
