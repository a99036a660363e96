package obvatia.maps;

import obvatia.bl.customer.Address;

import java.awt.Color;

/**
 * A marker of the map: where it stands, the address it stands for, its colour and its info text
 * (HTML).
 */
public class MapMarker {

	/**
	 * A plain holder: every field is null until set.
	 */
	private MapLocation mapLocation;
	private Address address;
	private Color color;
	private String customInfo;

	public MapLocation getMapLocation() {
		return mapLocation;
	}

	public void setMapLocation(MapLocation mapLocation) {
		this.mapLocation = mapLocation;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
