/*
 * Turns an Address into a MapLocation by calling the Google Geocoding XML API. geocodeAddress is
 * the entry point: it builds a request URI from the address fields and the optional key, sends it
 * with a fresh HttpClient, parses the XML body into a DOM, and reads the status, lat and lng
 * values with XPath. Any checked failure along that path is logged, and the caller gets a location
 * whose status stays UNKNOWN_ERROR.
 */
package obvatia.maps;

import obvatia.bl.customer.Address;
import obvatia.util.ExceptionHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GeocodingService {

  private static final Logger logger = LogManager.getLogger();

  /**
   * One XPath object is shared by every expression this instance compiles.
   */
  private XPath xpath = XPathFactory.newInstance().newXPath();
  /**
   * The key may be null, in which case no key parameter is sent.
   */
  private String apiKey;

  public GeocodingService(String googleApiKey) {
    this.apiKey = googleApiKey;
  }

  private MapLocation getLocation(Address address) throws IOException,
      ParserConfigurationException, SAXException,
      XPathExpressionException {
    MapLocation location = new MapLocation();
    logger.info("Calling geocoding service for address id={}...", address.getID());
    Document doc = getGoogleResponse(address);

    // If the response has no status node this is null, and the location is returned with none of
    // its fields set here.
    String status = getValueFromResponse(doc, getExprStatus());

    if (status != null) {
      // The status is stored upper-cased, but the check below compares the raw text, so only an
      // exact "OK" leads to the coordinates being read.
      location.setStatus(status.toUpperCase());

      if (status.equals("OK")) {
        String lat = getValueFromResponse(doc, getExprLat());
        String lng = getValueFromResponse(doc, getExprLng());
        // parseDouble turns text such as "44.44669" into the stored double.
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
      }
    }

    return location;
  }

  /**
   * Each of these expressions is compiled again on every call, not cached.
   */
  private XPathExpression getExprStatus() throws XPathExpressionException {
    return xpath.compile("//GeocodeResponse//status//text()");
  }

  private XPathExpression getExprLng() throws XPathExpressionException {
    return xpath.compile("//GeocodeResponse//result//geometry//location//lng//text()");
  }

  private XPathExpression getExprLat() throws XPathExpressionException {
    return xpath.compile("//GeocodeResponse//result//geometry//location//lat//text()");
  }

  /**
   * Returns the value of the last matching node, or null when none match; with two results holding
   * lat 1.5 and 2.5, this returns "2.5".
   */
  private String getValueFromResponse(Document doc, XPathExpression expr)
      throws XPathExpressionException {
    NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
    String nodeValue = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      nodeValue = nodes.item(i).getNodeValue();
    }

    return nodeValue;
  }

  private Document getGoogleResponse(Address address)
      throws ParserConfigurationException, SAXException, IOException {
    URI googleURI = buildGoogleURI(address);
    HttpRequest request = HttpRequest.newBuilder()
        .uri(googleURI)
        .GET()
        .build();

    // The client is closed when this block ends, after the body has been parsed.
    try (HttpClient client = HttpClient.newHttpClient()) {
      HttpResponse<String> response = null;
      try {
        response = client.send(request, HttpResponse.BodyHandlers.ofString());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        logger.error("Thread interrupted during Geocoding HTTP call.", e);
      }
      if (response == null) {
        throw new IOException("Failed to get response from Geocoding Google API");
      }

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // reject DOCTYPE declarations so no external entities get resolved
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      DocumentBuilder db = factory.newDocumentBuilder();
      // The body is parsed from the string already held in memory, not from a stream.
      return db.parse(new InputSource(new StringReader(response.body())));
    }
  }

  /**
   * Null fields become empty strings, e.g. house 12, street "Main St", city "Ulm", null state
   * gives "12 Main St, Ulm, ", which URL encoding sends as "12+Main+St%2C+Ulm%2C+".
   */
  private URI buildGoogleURI(Address address) {
    String addressStr = adjustString(address.getHouseNr()) + " " + adjustString(address.getStreet()) + ", "
        + adjustString(address.getCity()) + ", "
        + adjustString(address.getState());
    // With a key "k" this appends "&key=k"; with a null key it appends nothing.
    String apiKeyStr = apiKey != null ? "&key=" + apiKey : "";

    String encodedAdress = null;
    try {
      encodedAdress = URLEncoder.encode(addressStr, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      ExceptionHandler.handleWithLogOnly(e, "");
    }
    // The geocoding.url property replaces the base URL, and "xml" is appended directly to it, so
    // an override must end with a slash.
    return URI.create(System.getProperty("geocoding.url", "https://maps.googleapis.com/maps/api/geocode/")
        + "xml?address=" + (encodedAdress != null ? encodedAdress : addressStr) + apiKeyStr);
  }

  private String adjustString(String str) {
    return str != null ? str : "";
  }

  public MapLocation geocodeAddress(Address address) {
    // The status is set in advance so that any failure below returns UNKNOWN_ERROR; on success the
    // whole object is replaced by the parsed location.
    MapLocation loc = new MapLocation();
    loc.setStatus("UNKNOWN_ERROR");
    try {
      loc = getLocation(address);
    } catch (IOException | ParserConfigurationException | SAXException
        | XPathExpressionException e) {
      ExceptionHandler.handleWithLogOnly(e, "");
    }
    return loc;
  }

}
