/*
 * Builds JavaScript statements that drive a page-side MapApp object: its title, translations,
 * markers, circles and route. Most public methods return one statement, indented with three tabs
 * except the title, and callers join them into one script, as getDummyJSCommands does. Text passes
 * through jsQuote so it fits inside single-quoted literals, colors map to names or hex codes, and
 * the translation labels come from the RouteStatusControl_Res bundle, loaded once when the class
 * initializes.
 */
package obvatia.maps;

import obvatia.util.ABSResourceBundle;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public final class MapsJSCommands {

  private static final String THREE_TABS = "\t\t\t";
  public static final String REMOVE_FOOTER_JS_COMMAND = THREE_TABS + "MapApp.removeFooter();\n";

  public static final Color VISITLOCATION_STOP_COLOR = new Color(0, 132, 255);
  public static final Color VISITLOCATION_RED_COLOR = new Color(240, 71, 41);
  public static final Color VISITLOCATION_GREEN_COLOR = new Color(10, 204, 59);

  private static final ABSResourceBundle res =
      ABSResourceBundle.getBundle("RouteStatusControl_Res");

  private MapsJSCommands() {
    // avoid instantiation
  }

  public static String getSetTitleJSCommand(String title) {
    // The title statement has no indent and ends with a blank line.
    return "MapApp.setTitle(" + jsQuote(title) + ");\n\n";
  }

  public static String getAddMarkerJSCommand(double lat, double lng, String content, Color color) {
    // The doubles are written with Java's default formatting, for example 44.44669 as "44.44669",
    // which is also a valid JavaScript number.
    return THREE_TABS + "MapApp.addMarker(" + lat + ", " + lng
        + ", " + jsQuote(content) + ", " + jsQuote(convertColor(color)) + ");\n";
  }

  public static String getAddCircleJSCommand(double lat, double lng, double radius) {
    // A radius of 1e4 is written as "10000.0".
    return THREE_TABS + "MapApp.addCircle(" + lat + ", " + lng + ", " + radius + ");\n";
  }

  public static String createTranslationsJSCommand() {
    return THREE_TABS + "MapApp.setTranslations(" + createTranslationArray() + ");\n\n";
  }

  public static String getCreateRouteJSCommand(List<MapLocation> positions) {
    // The emitted await is valid only where the page runs this script inside an async function or
    // a module.
    return THREE_TABS + "await MapApp.createRoute("
        + transformToJavascriptArray(positions) + ");\n";
  }

  /**
   * A sample script with fixed points: a red marker, a stop marker with a circle of radius 1e4, a
   * green marker, and a route through all three in that order.
   */
  public static String getDummyJSCommands() {

    MapLocation locationBucharest = new MapLocation();
    locationBucharest.setLatitude(44.44669);
    locationBucharest.setLongitude(26.09552);

    MapLocation locationOradea = new MapLocation();
    locationOradea.setLatitude(47.0587285);
    locationOradea.setLongitude(21.9143481);

    String jsCommands = "";
    MapLocation locationBoxtel = new MapLocation();
    locationBoxtel.setLatitude(51.6022499);
    locationBoxtel.setLongitude(5.3160622);

    jsCommands += MapsJSCommands.getSetTitleJSCommand("TEST Mode");
    jsCommands += MapsJSCommands.createTranslationsJSCommand();
    jsCommands += MapsJSCommands.getAddMarkerJSCommand(locationBucharest.getLatitude(),
        locationBucharest.getLongitude(), "Bucharest", MapsJSCommands.VISITLOCATION_RED_COLOR);

    jsCommands += MapsJSCommands.getAddMarkerJSCommand(locationOradea.getLatitude(),
        locationOradea.getLongitude(), "Oradea", MapsJSCommands.VISITLOCATION_STOP_COLOR);

    jsCommands += MapsJSCommands.getAddCircleJSCommand(locationOradea.getLatitude(),
        locationOradea.getLongitude(), 1e4);

    jsCommands += MapsJSCommands.getAddMarkerJSCommand(locationBoxtel.getLatitude(),
        locationBoxtel.getLongitude(), "Boxtel", MapsJSCommands.VISITLOCATION_GREEN_COLOR);

    jsCommands +=
        MapsJSCommands.getCreateRouteJSCommand(Arrays.asList(locationBucharest,
            locationOradea, locationBoxtel));

    return jsCommands;
  }

  /**
   * The color must not be null: the first three checks return false for null, but the call below
   * dereferences it. Color.equals compares RGB and alpha, so any unlisted color, such as
   * Color.BLACK, falls through to "red".
   */
  private static String convertColor(Color color) {
    if (Color.BLUE.equals(color)) {
      return "blue";
    }
    if (Color.ORANGE.equals(color)) {
      return "orange";
    }
    if (Color.GREEN.equals(color)) {
      return "green";
    }

    // use hex codes for custom colors
    if (color.equals(VISITLOCATION_STOP_COLOR)) {
      // (0, 132, 255) in hex is 00, 84, FF.
      return "#0084FF";
    }
    if (color.equals(VISITLOCATION_RED_COLOR)) {
      // (240, 71, 41) in hex is F0, 47, 29.
      return "#F04729";
    }
    if (color.equals(VISITLOCATION_GREEN_COLOR)) {
      // (10, 204, 59) in hex is 0A, CC, 3B.
      return "#0ACC3B";
    }

    return "red";
  }

  private static String createTranslationArray() {
    // The JavaScript array keeps the order of this list.
    String[] values = {
        res.getString("Departure_Time"),
        res.getString("Arrival_Time"),
        res.getString("lblTotalTravelTime"),
        res.getString("lblTotalTravelDistance"),
        res.getString("lblTravelTime"),
        res.getString("lblTravelDistance"),
        res.getString("lblFromAddress"),
        res.getString("lblToAddress"),
        res.getString("lblHours"),
        res.getString("lblMinutes"),
        res.getString("msgMapCouldNotBeRendered")
    };

    // For example, two labels "Dep" and "Arr" give "['Dep', 'Arr']".
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(jsQuote(values[i]));
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Backslashes are escaped before quotes and line breaks, so the added escapes are not doubled.
   * Null becomes an empty JS string, and it's becomes 'it\'s'.
   */
  private static String jsQuote(String s) {
    if (s == null) {
      return "''";
    }
    String t = s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    return "'" + t + "'";
  }

  /**
   * Two locations give "[[1.0, 2.0], [3.0, 4.0]]"; an empty list gives "[]".
   */
  private static String transformToJavascriptArray(List<MapLocation> locationsList) {
    StringBuilder sb = new StringBuilder();
    sb.append("[");

    for (MapLocation gpsLoc : locationsList) {
      String location = "[" + gpsLoc.getLatitude() + ", " + gpsLoc.getLongitude() + "]";
      sb.append(location).append(", ");
    }
    // drop the trailing separator
    if (sb.length() > 1) {
      sb.replace(sb.length() - 2, sb.length(), "");
    }

    sb.append("]");
    return sb.toString();
  }
}
