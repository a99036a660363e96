package obvatia.util;

import java.util.Locale;

public final class ABSGPSUtils {

	private ABSGPSUtils() {
	}

	/**
	 * A distance in the length unit of the setting LENGTHUNIT (m, km, ft, yd or mi) in meters;
	 * any other unit counts as meters.
	 */
	public static double calculateRadiusInMeters(double distance, String unit) {
		// Locale.ROOT lower-cases "MI" the same in every locale. A null unit counts as meters. For
		// example, 2 mi is 3218.688 m.
		switch (unit == null ? "m" : unit.trim().toLowerCase(Locale.ROOT)) {
			case "km":
				return distance * 1000;
			case "ft":
				return distance * 0.3048;
			case "yd":
				return distance * 0.9144;
			case "mi":
				return distance * 1609.344;
			default:
				return distance;
		}
	}
}
