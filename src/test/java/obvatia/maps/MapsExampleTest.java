/*
 * Opens the library example's map window for a route control, clicks its map buttons through
 * SwingDriver and checks the message boxes and the HTML map page that the example serves on
 * localhost. Before all tests it picks a free port, edits the shared data, and points the
 * geocoding.url property at that port. The edits leave one stop's delivery point without GPS, give
 * one address a street the geocoder does not know, and add an event without a fix. Each test opens
 * a fresh example, and every window is disposed after it, so no frame or dialog carries over into
 * the next test.
 */
package obvatia.maps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.StubData;
import obvatia.SwingDriver;
import obvatia.bl.customer.Address;
import obvatia.example.LibraryExample;
import obvatia.proxy.ProxyAppServer;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Window;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map buttons as the library example shows them, against the stand-ins. */
class MapsExampleTest {

	/**
	 * Starts the example with the arguments map, the route control ID, a user name and a password,
	 * then waits for the frame titled "map " plus that ID. MapsWithoutKeyTest opens its frame the
	 * same way.
	 */
	static JFrame openExample(String routeControlID) throws Exception {
		LibraryExample.main(new String[] {"map", routeControlID, "SYSADM", "SYSADM"});
		return SwingDriver.waitForWindow(JFrame.class, f -> f.getTitle().equals("map " + routeControlID));
	}

	/**
	 * Runs once for the class, so the data edits and the URL property are in place before the
	 * first openExample.
	 */
	@BeforeAll
	static void startStandIns() throws Exception {
		// Binding port 0 lets the system choose a free port. The socket is closed at the end of
		// the try, so the port is free again for the geocoding server that is started on the port
		// named under "geocoding".
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		StubData.use(data -> {
			((ObjectNode) data.get("geocoding")).put("port", port);
			((ObjectNode) data.at("/objects/obvatia.bl.customer.DeliveryPoint/3")).put("description", "Laundry room\nback door");
			// stop 3's delivery point has no GPS, and its address, the one of stop 2's, is unknown to the geocoder
			((ObjectNode) data.at("/objects/obvatia.bl.customer.DeliveryPoint/2")).remove(List.of("gpsLatitude", "gpsLongitude"));
			((ObjectNode) data.at("/objects/obvatia.bl.customer.Address/4")).put("street", "Bahnhofplatz");
			// an event recorded without a GPS fix
			((ArrayNode) data.at("/objects/obvatia.bl.billing.Stop/0/stopGPSDataList")).addObject().put("id", 3).put("eventType", 1);
		});
		// The trailing slash matters, because the geocoder's own path is appended to this URL;
		// MapsRulesTest serves it at /maps/api/geocode/xml.
		System.setProperty("geocoding.url", "http://localhost:" + port + "/maps/api/geocode/");
	}

	/**
	 * Window.getWindows lists every window the JVM still holds, so this removes the example frame
	 * and any dialog a failed test left open.
	 */
	@AfterEach
	void closeWindows() {
		SwingDriver.onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	private static String message(JOptionPane pane) {
		return String.valueOf(pane.getMessage());
	}

	/** Answers the message box that gives the address of the map page, and fetches the page. */
	private static String mapPage() throws Exception {
		// The page's address is found only in the dialog text. The pattern accepts any port, and
		// the URL is cut out before the box is answered, because answering closes it.
		JOptionPane pane = SwingDriver.waitForOptionPane(p -> message(p).contains("/map.html"));
		Matcher url = Pattern.compile("http://localhost:\\d+/map.html").matcher(message(pane));
		assertTrue(url.find());
		SwingDriver.answer(pane, JOptionPane.OK_OPTION);
		try (HttpClient client = HttpClient.newHttpClient()) {
			return client.send(HttpRequest.newBuilder(URI.create(url.group())).build(), HttpResponse.BodyHandlers.ofString())
					.body();
		}
	}

	/**
	 * Waits for the box that lists the stops that could not be located. Stop 6 must appear with
	 * the geocoder's reason, and stop 7 must not appear.
	 */
	private static JOptionPane question() {
		JOptionPane pane = SwingDriver.waitForOptionPane(p -> message(p).contains("could not be located"));
		assertTrue(message(pane).contains("Stop 6, Lost Lodge, address not found"), message(pane));
		assertFalse(message(pane).contains("Stop 7"));
		return pane;
	}

	@Test
	void mapRouteShowsStopsInOrderOnARoundTripAndStoresGeocodedCoordinates() throws Exception {
		JFrame frame = openExample("1");
		SwingDriver.click(SwingDriver.button(frame, "Map route"));
		// Answering Yes goes on to map the stops that could be resolved.
		SwingDriver.answer(question(), JOptionPane.YES_OPTION);
		String page = mapPage();

		assertTrue(page.contains("MapApp.setTitle('Route mapping - Route Ulm 1, "), page);
		assertTrue(page.contains("key=PUT-A-GOOGLE-API-KEY-HERE"));
		String[] markers = {"MapApp.addMarker(48.3921, 10.0113, '<b>Depot Neu-Ulm</b><br>Departed at ",
				"MapApp.addMarker(48.3985, 9.9925, '<b>Stop 1</b><br>Hotel Am Muenster<br>Main entrance<br>Visited ",
				"MapApp.addMarker(48.399, 9.983, '<b>Stop 2</b><br>Bakery Stein<br>Bakery counter<br>To be visited, opening hours:<br><br><b>Stop 3</b><br>Cafe Stein<br>Cafe terrace<br>Undeliverable: Customer closed', 'red');",
				"MapApp.addMarker(48.403, 9.9905, '<b>Stop 4</b><br>Clinic Karl<br>Laundry room\\nback door<br>",
				"MapApp.addMarker(48.4012, 9.9968, '<b>Stop 5</b><br>Office Olga', 'orange');",
				"await MapApp.createRoute([[48.3921, 10.0113], [48.3985, 9.9925], [48.399, 9.983], [48.403, 9.9905], "
						+ "[48.4012, 9.9968], [48.3921, 10.0113]]);"};
		// Each marker must start strictly after the start of the previous match, which proves that
		// the page lists them in route order. The depot begins and ends the route, so the trip is
		// a round trip.
		int at = 0;
		for (String marker : markers) {
			assertTrue(page.indexOf(marker, at) > at, marker);
			at = page.indexOf(marker, at);
		}
		// split gives one more piece than there are matches, so exactly five markers are expected.
		// Stops 2 and 3 share one red marker at the same point, and stop 6, left unresolved, gets
		// none.
		assertEquals(5, page.split("MapApp.addMarker\\(").length - 1);
		// Stop 1's marker, the one just before the shared marker of stops 2 and 3, is green.
		assertTrue(page.contains("'green');\n\t\t\tMapApp.addMarker(48.399"));

		// Address 6 was geocoded during the run and its coordinates were stored, the same values
		// that stop 4's marker uses.
		Address geocoded = (Address) ProxyAppServer.getInstance().getBillingMgr(null).genericLoad(6, Address.class);
		assertEquals("48.403", geocoded.getLatitude());
		assertEquals("9.9905", geocoded.getLongitude());
	}

	@Test
	void answeringNoToUnresolvedStopsOpensNoMap() throws Exception {
		JFrame frame = openExample("1");
		SwingDriver.click(SwingDriver.button(frame, "Map route"));
		SwingDriver.answer(question(), JOptionPane.NO_OPTION);
		// Two empty runs on the event thread let the events queued by the answer, and any events
		// those queue in turn, finish before the windows are checked.
		SwingDriver.onEdt(() -> { });
		SwingDriver.onEdt(() -> { });
		// Only the example frame may be showing, so any other showing window means a map or a
		// dialog opened after No.
		for (Window window : Window.getWindows()) {
			assertFalse(window.isShowing() && window != frame, "a window opened: " + window);
		}
	}

	@Test
	void plantThatCannotBeGeocodedGivesTheMessage() throws Exception {
		JFrame frame = openExample("2");
		SwingDriver.click(SwingDriver.button(frame, "Map route"));
		// Route control 2's plant cannot be geocoded, so one box with this fixed text comes
		// instead of the question about stops.
		JOptionPane pane = SwingDriver.waitForOptionPane();
		assertEquals("The address of the plant could not be located on the map. Address not found", message(pane));
		SwingDriver.answer(pane, JOptionPane.OK_OPTION);
	}

	@Test
	void visitLocationShowsDeliveryPointCircleAndEventsByDistance() throws Exception {
		JFrame frame = openExample("1");
		AbstractButton visit = SwingDriver.button(frame, "Visit location");
		// With a key set, the button is present and enabled; MapsWithoutKeyTest checks the
		// opposite case.
		assertTrue(visit.isEnabled());
		SwingDriver.click(visit);
		String page = mapPage();

		assertTrue(page.contains("MapApp.setTitle('Visit location of stop 1');"), page);
		// The delivery point gets a blue marker and a circle of radius 150.0 around it. Then the
		// events follow, closest first (37 m, then 233 m). The event added before all tests
		// without a GPS fix gets no marker.
		assertTrue(page.contains("MapApp.addMarker(48.3985, 9.9925, 'Delivery point of the stop', '#0084FF');\n"
				+ "\t\t\tMapApp.addCircle(48.3985, 9.9925, 150.0);\n"
				+ "\t\t\tMapApp.addMarker(48.3987, 9.9929, 'Event: Arrived at stop<br>Distance: <b>37</b> m', '#0ACC3B');\n"
				+ "\t\t\tMapApp.addMarker(48.4003, 9.994, 'Event: Departed from stop<br>Distance: <b>233</b> m', '#F04729');\n"
				+ "\t\t\tMapApp.removeFooter();"), page);
	}
}
