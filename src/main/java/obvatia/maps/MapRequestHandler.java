/*
 * Any path other than /map.html gets a 404. For /map.html, the handler fills the two placeholders
 * of the page resource and sends it as UTF-8 HTML.
 */
package obvatia.maps;

import obvatia.proxy.ProxyAppServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Serves /map.html: the page map.html of this package with the Google API key the server holds
 * and the map commands it was given.
 */
public class MapRequestHandler implements HttpHandler {

	private final String jsCommands;

	public MapRequestHandler(String jsCommands) {
		this.jsCommands = jsCommands;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"/map.html".equals(exchange.getRequestURI().getPath())) {
			// A length of -1 sends no body, and closing the exchange ends the response.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String html;
		// The name has no leading slash, so it is looked up in this class's package.
		try (InputStream in = MapRequestHandler.class.getResourceAsStream("map.html")) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String apiKey = ProxyAppServer.getInstance().getGoogleApiKey();
		// A null key or null commands become empty strings, which simply remove the placeholder.
		html = html.replace("YOUR_API_KEY", apiKey != null ? apiKey : "")
				.replace("/*MAP_COMMANDS*/", jsCommands != null ? jsCommands : "");
		// The text is encoded first, so Content-Length counts UTF-8 bytes rather than characters.
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
