package stub.geocoding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the Google geocoding web service: a small HTTP server on localhost that answers
 * /maps/api/geocode/xml?address=... from an address table file (lines "address;latitude;longitude",
 * # starts a comment), with ZERO_RESULTS for an address the table does not hold. Addresses match
 * whatever their case, spaces and commas; a plus sign the query decodes to stays a plus sign.
 */
public final class StubGeocodingService implements HttpHandler {

	private static final Logger logger = LogManager.getLogger();

	private final Map<String, String[]> table = new HashMap<>();

	private StubGeocodingService(Path tableFile) throws IOException {
		for (String line : Files.readAllLines(tableFile, StandardCharsets.UTF_8)) {
			String[] parts = line.split(";");
			if (parts.length == 3 && !line.startsWith("#")) {
				table.put(normalize(parts[0]), new String[] {parts[1].trim(), parts[2].trim()});
			}
		}
	}

	/** Starts the service; a port already in use is logged and the client goes on without it. */
	public static void start(int port, Path tableFile) {
		try {
			StubGeocodingService service = new StubGeocodingService(tableFile);
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/maps/api/geocode/xml", service);
			server.start();
			logger.info("Geocoding stand-in listening on http://localhost:{}/maps/api/geocode/", port);
		} catch (IOException e) {
			logger.warn("Geocoding stand-in not started on port {}: {}", port, e.toString());
		}
	}

	private static String normalize(String address) {
		return address.replaceAll("[\\s,]+", " ").trim().toLowerCase(Locale.ROOT);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String address = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			// Only address is read here; the Google service also needs a key and takes parameters
			// such as language and region, which this stub ignores.
			if (parameter.startsWith("address=")) {
				address = URLDecoder.decode(parameter.substring(8), StandardCharsets.UTF_8);
			}
		}
		String[] location = table.get(normalize(address));
		// A result holds only the location, while Google also sends the formatted address and the
		// address components.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n"
				+ (location == null ? " <status>ZERO_RESULTS</status>\n"
						: " <status>OK</status>\n <result>\n  <geometry>\n   <location>\n    <lat>" + location[0]
								+ "</lat>\n    <lng>" + location[1] + "</lng>\n   </location>\n  </geometry>\n </result>\n")
				+ "</GeocodeResponse>\n";
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
