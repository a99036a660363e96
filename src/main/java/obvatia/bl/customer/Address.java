/*
 * Latitude and longitude are the only fields with setters, so the coordinates can be filled in
 * after geocoding. The street, house number, city and state stay read only here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A postal address, with the coordinates found for it (empty until it is geocoded).
 */
public class Address extends PersistentObject {

	private String street;
	private String houseNr;
	private String city;
	private String state;
	/**
	 * Coordinates are kept as strings, as in DeliveryPoint and StopGPSData.
	 */
	private String latitude;
	private String longitude;

	public String getStreet() {
		return street;
	}

	public String getHouseNr() {
		return houseNr;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
