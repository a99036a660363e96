package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of a customer where goods are delivered, with its GPS position and opening hours.
 */
public class DeliveryPoint extends PersistentObject {

	private String description;
	private Address deliveryAddress;
	/**
	 * A GPS position of its own, kept apart from the coordinates of its delivery address.
	 */
	private String gpsLatitude;
	private String gpsLongitude;
	/**
	 * Starts empty; the getter returns this list itself, so changes to the returned list change
	 * the delivery point.
	 */
	private List<DeliveryPointOpeningHour> openingHours = new ArrayList<>();

	public String getDescription() {
		return description;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getGpsLatitude() {
		return gpsLatitude;
	}

	public String getGpsLongitude() {
		return gpsLongitude;
	}

	public List<DeliveryPointOpeningHour> getOpeningHours() {
		return openingHours;
	}
}
