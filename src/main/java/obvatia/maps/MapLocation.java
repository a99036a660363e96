package obvatia.maps;

/**
 * A point on the map and the geocoding status it was found with (OK, ZERO_RESULTS, ...).
 */
public class MapLocation {

	/**
	 * Coordinates stay 0 and the status stays null until set.
	 */
	private double latitude;
	private double longitude;
	private String status;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
