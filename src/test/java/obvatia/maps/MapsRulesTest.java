/*
 * Checks MapsService's rules for GPS values, stop status, marker colour and reason texts, and the
 * unit conversion of ABSGPSUtils. It also checks the request GeocodingService sends and how it
 * parses XML answers, which come from an HttpServer on the loopback address whose body each step
 * sets.
 */
package obvatia.maps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Address;
import obvatia.util.ABSGPSUtils;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MapsRulesTest {

	@Test
	void gpsLocationNeedsNonZeroCoordinatesInsideTheBounds() {
		// Both strings must parse to a usable location. Latitude 0 is refused, 90 is refused as
		// well, and an empty string gives null instead of an exception.
		assertNotNull(MapsService.getValidGpsLocation("45.5", "9.2"));
		assertNull(MapsService.getValidGpsLocation("0", "10"));
		assertNull(MapsService.getValidGpsLocation("90", "10"));
		assertNull(MapsService.getValidGpsLocation("", "10"));
	}

	@Test
	void stopWithoutRouteAssistantModulesIsNormalAndRed() {
		MapsService service = new MapsService();
		// without route-assistant modules (mapRoute not called) every stop is normal
		assertEquals(0, service.getStopStatus(new Stop()));
		// Status 0, the normal status, is drawn in red.
		assertEquals(Color.RED, service.getMarkerColorForMaps(0));
	}

	@Test
	void reasonTextOfGeocodingStatus() {
		MapsService service = new MapsService();
		// With true, OVER_QUERY_LIMIT gets its readable text. REQUEST_DENIED with false comes back
		// as "unresolved error" followed by the code.
		assertEquals("The free number of map requests for today is used up",
				service.getMapsReasonCodeStr("OVER_QUERY_LIMIT", true));
		assertEquals("unresolved error REQUEST_DENIED", service.getMapsReasonCodeStr("REQUEST_DENIED", false));
		// The true argument chooses the depot wording, and ZERO_RESULTS reads "Address not found".
		assertEquals("The address of the depot could not be located on the map. Address not found",
				service.getPlantDepotErrorMessageForMaps(true, status("ZERO_RESULTS")));
	}

	private static MapLocation status(String status) {
		MapLocation location = new MapLocation();
		location.setStatus(status);
		return location;
	}

	@Test
	void radiusIsConvertedFromTheSettingsLengthUnit() {
		// The factors are 1000 for km, 0.3048 for ft, 0.9144 for yd and 1609.344 for mi; YD shows
		// that the unit matches in any case. For example, 100 ft gives 100 × 0.3048 = 30.48 m, and
		// the 1e-9 tolerance absorbs floating-point error.
		assertEquals(2000, ABSGPSUtils.calculateRadiusInMeters(2, "km"));
		assertEquals(30.48, ABSGPSUtils.calculateRadiusInMeters(100, "ft"), 1e-9);
		assertEquals(91.44, ABSGPSUtils.calculateRadiusInMeters(100, "YD"), 1e-9);
		assertEquals(1609.344, ABSGPSUtils.calculateRadiusInMeters(1, "mi"), 1e-9);
	}

	@Test
	void geocodingResponseIsParsed() throws Exception {
		// One-element arrays let the handler lambda read the body that each step sets and record
		// the query, since the locals a lambda captures must be effectively final.
		String[] body = new String[1];
		String[] query = new String[1];
		// Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/maps/api/geocode/xml", exchange -> {
			query[0] = exchange.getRequestURI().getRawQuery();
			byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty("geocoding.url", "http://localhost:" + server.getAddress().getPort() + "/maps/api/geocode/");
			// The key given here comes back in the query as key=KEY1.
			GeocodingService service = new GeocodingService("KEY1");

			// with two results the last one counts
			body[0] = "<GeocodeResponse><status>OK</status>"
					+ "<result><geometry><location><lat>1.5</lat><lng>2.5</lng></location></geometry></result>"
					+ "<result><geometry><location><lat>48.4</lat><lng>9.99</lng></location></geometry></result></GeocodeResponse>";
			MapLocation location = service.geocodeAddress(new Address());
			assertEquals("OK", location.getStatus());
			assertEquals(48.4, location.getLatitude());
			assertEquals(9.99, location.getLongitude());
			// empty fields, the house number too, are sent empty, and the address is encoded once
			assertEquals("address=+%2C+%2C+&key=KEY1", query[0]);

			// The status is read in any case and returned in upper case. With no result element,
			// the latitude stays 0.
			body[0] = "<GeocodeResponse><status>over_query_limit</status></GeocodeResponse>";
			location = service.geocodeAddress(new Address());
			assertEquals("OVER_QUERY_LIMIT", location.getStatus());
			assertEquals(0, location.getLatitude());

			// A body that is not XML gives the status UNKNOWN_ERROR, not an exception.
			body[0] = "not xml";
			assertEquals("UNKNOWN_ERROR", service.geocodeAddress(new Address()).getStatus());
		} finally {
			// Stops at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
