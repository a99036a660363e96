/*
 * Builds a growing string of JavaScript commands that a map view runs to show either a delivery
 * route or the GPS events of one stop. For a route, mapRoute reloads the route control, sets the
 * title, builds and geocodes a start marker from the depot or plant address, builds one marker per
 * stop location, geocodes the stops that lack coordinates, asks the user about stops it cannot
 * place, and then appends the markers and a round-trip route. For one stop, visitLocation appends
 * a delivery-point marker, an allowed-distance circle and one colored marker per recorded GPS
 * event. The drawing methods share the jsCommands, startMarker and markersList fields, so
 * processStartMarker and processMarkers must run before addMarkersOnMap or createRouteOnMap.
 * mapRoute creates the geocoding service that both process methods use.
 */
package obvatia.maps;

import obvatia.ABSClientUtils;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopGPSData;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.util.ABSGPSUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapsService {

  private static final Logger    LOGGER                         = LogManager.getLogger();

  /**
   * Stop status codes returned by getStopStatus. NORMAL is used whenever route assistant modules
   * are off.
   */
  private static final int       STOP_STATUS_UNDELIVERABLE      = 1;
  private static final int       STOP_STATUS_TO_BE_VISITED      = 2;
  private static final int       STOP_STATUS_VISITED            = 3;
  private static final int       STOP_STATUS_NORMAL             = 0;

  /**
   * Set by mapRoute and read by getStopStatus, so statuses computed before mapRoute runs use the
   * default false and come out NORMAL.
   */
  private boolean                hasRouteAssistantModules;

  /**
   * Stops with known coordinates, in the sorted order that processMarkers walks. It is rebuilt on
   * each processMarkers call and drives both the marker drawing and the route drawing.
   */
  private ArrayList<MapMarker>   markersList;
  
  /**
   * Set by processStartMarker. createRouteOnMap uses it as both the first and the last route
   * point.
   */
  private MapMarker              startMarker;

  private final ABSResourceBundle res                      = ABSResourceBundle.getBundle("RouteStatusControl_Res");

  private GeocodingService       geocodingService;
  
  /**
   * Accumulated script for the view. Every drawing method appends to it and nothing here clears
   * it, so repeated calls on one instance keep adding to the same script.
   */
  private String jsCommands = "";

  /**
   * Returns true only when the start location has a location with status OK and either every stop
   * is placed or the user chooses YES for the unresolved ones.
   */
  public boolean mapRoute(JABSTablePanel tablePanel, RouteControl rc, List<Stop> stopsList, boolean hasRouteAssistantModules) {
    
    this.hasRouteAssistantModules = hasRouteAssistantModules;
    // processStartMarker and processMarkers both call this service, so they depend on mapRoute
    // having run first.
    geocodingService = new GeocodingService(ProxyAppServer.getInstance().getGoogleApiKey());

    // Refresh the given RouteControl
    try {
      // If the reload fails, the handler is called and the method goes on with the route control
      // it was given.
      rc = (RouteControl) ProxyAppServer.getInstance().getBillingMgr(tablePanel.getDialogInfo()).genericLoad(rc);
    } catch (ServerArchipelException e) {
      ExceptionHandler.handle(e);
    }

    // Set Title
    jsCommands += MapsJSCommands.getSetTitleJSCommand(
                res.getString("titleRouteMapping") + " - " + rc.getRoute().getDescription() + ", " +
                ABSStringUtils.getABSDateFormatted(Locale.getDefault(), rc.getDrivingDate()));

    // Build the start marker
    boolean hasDepotAddress = hasRouteDepotAddress(rc);
    // This local shadows the startMarker field. The field is only set later, inside
    // processStartMarker.
    MapMarker startMarker = buildStartMarker(tablePanel.getDialogInfo(), rc, hasDepotAddress);

    // Call the geocoding service for the start marker - convert address to LatLng
    MapLocation mapLocation = processStartMarker(tablePanel.getDialogInfo(), startMarker);

    // A null start location skips all stop processing and returns false without showing a message.
    if (mapLocation != null) {
      if (!mapLocation.getStatus().equals("OK")) {
        // We could be in one of the following cases:
        //    a) The Google maps geocoding API is down (or connection read timed out)
        //    b) we have exceeded the free number of map calls for today
        //    c) we are not online (because of firewall or proxy or no connection to the Internet)
        JOptionPane.showMessageDialog(tablePanel, getPlantDepotErrorMessageForMaps(hasDepotAddress, mapLocation),
            res.getString("Error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Add markers and route to the list
      Map<Stop, MapMarker> markersList = buildMarkersList(stopsList);
      // Stops that were placed are stored in the markersList field. Only the failures come back
      // here, keyed and sorted like the input.
      Map<Stop, MapMarker> unresolvedMarkers = processMarkers(tablePanel.getDialogInfo(), markersList);

      boolean showMap = checkUnresolvedMapMarkers(tablePanel, unresolvedMarkers);

      if (showMap) {
        addMarkersOnMap();
        return true;
      }
    }
    return false;
  }

  /**
   * Independent of mapRoute state. It appends a title with the stop number, the delivery-point
   * marker with its circle, the event markers, and finally the command that removes the loading
   * footer.
   */
  public void visitLocation(Stop stop) {
    
    // Set Title
    jsCommands += MapsJSCommands.getSetTitleJSCommand(
                MessageFormat.format(res.getString("titleVisitLocation"), stop.getStopNumber()));
    
    // Get Maximum allowed distance and Length Unit from settings
    double maxDistance = ProxyAppServer.getInstance().getFloatSettingValue("RAGPSALLOWEDDISTANCE");
    // A zero or negative allowed distance turns off both the circle and the red coloring of
    // events.
    String unit = ProxyAppServer.getInstance().getStringSettingValue("LENGTHUNIT");

    // Get first marker (delivery point)
    jsCommands += drawVisitLocationFirstMarker(stop, maxDistance, unit);
    
    // Get other markers (visits)
    jsCommands += drawVisitLocationStopGPSData(stop.getStopGPSDataList(), maxDistance, unit);
    
    // Hide loading message
    jsCommands += MapsJSCommands.REMOVE_FOOTER_JS_COMMAND;
  }

  /**
   * Events without valid GPS coordinates are skipped. An event is red only when its distance is
   * known and exceeds a positive maximum. For example, with a maximum of 50 a distance of 72 gives
   * red, while a null distance or a maximum of 0 gives green.
   */
  private String drawVisitLocationStopGPSData(List<StopGPSData> stopGPSDataList, double maxDistance, String unit) {
    
    StringBuilder stringBuilder = new StringBuilder();
    
    for (StopGPSData stopGPSData : stopGPSDataList) {
      
      // Calculate marker color
      Color color = (stopGPSData.getCalculatedDistance() != null && stopGPSData.getCalculatedDistance().doubleValue() > maxDistance && maxDistance > 0) 
              ? MapsJSCommands.VISITLOCATION_RED_COLOR : MapsJSCommands.VISITLOCATION_GREEN_COLOR;
       
      // Get Marker Location
      MapLocation stopDataLocation = getValidGpsLocation(
              stopGPSData.getGpsLatitude(), stopGPSData.getGpsLongitude());
      
      if (stopDataLocation != null) {
        stringBuilder.append(MapsJSCommands.getAddMarkerJSCommand(
                stopDataLocation.getLatitude(), stopDataLocation.getLongitude(),
                getStopGPSDataDescription(stopGPSData, unit),
                color));
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Returns an empty string when the delivery point has no valid GPS position, and then no circle
   * is drawn either. The circle radius is converted from the configured length unit to meters.
   */
  private String drawVisitLocationFirstMarker(Stop stop, double maxDistance, String unit) {
    
    String jsCommand = "";
    
    MapLocation mapLocation = getValidGpsLocation(
            stop.getDeliveryPoint().getGpsLatitude(), stop.getDeliveryPoint().getGpsLongitude());
    
    if (mapLocation != null) {
      jsCommand += MapsJSCommands.getAddMarkerJSCommand(mapLocation.getLatitude(), mapLocation.getLongitude(),
                res.getString("lblStopDeliveryLocation"), MapsJSCommands.VISITLOCATION_STOP_COLOR);

      if (maxDistance > 0) {
        jsCommand += MapsJSCommands.getAddCircleJSCommand(
                mapLocation.getLatitude(), mapLocation.getLongitude(), ABSGPSUtils.calculateRadiusInMeters(maxDistance, unit));
      }
    }
    return jsCommand;
  }

  private String getStopGPSDataDescription(StopGPSData stopGPSData, String unit) {
    
      // Description line 1: Event type
      String description = res.getString("lblEvent") + ": ";
      // Event types 1 to 3 get a label. Any other value leaves the text after "Event: " empty.
      switch (stopGPSData.getEventType()) {
        case 1:
          description += res.getString("stopDataEventArriveAtStop");
          break;
        case 2:
          description += res.getString("stopDataEventDepartFromStop");
          break;
        case 3:
          description += res.getString("stopDataEventUndeliverableStop");
          break;
        default:
          description += "";
      }
      // Description line 2: Distance & Unit
      description += "<br>";
      description += res.getString("lblDistance") + ": " +
        "<b>" + stopGPSData.getCalculatedDistance() + "</b>" + " " + unit;
      
      return description;
  }

  //  ----------------------------------------------------------------------------------

  private static boolean hasRouteDepotAddress(RouteControl rc) {
    // Decides between depot and plant for the start marker's address, its label and the error
    // text.
    return rc.getRoute().getDepot() != null && rc.getRoute().getDepot().getAddress() != null;
  }

  // Take all the markers one by one and find their geographical coordinates from the API
  // If there are coordinates in the Address, the API won't be called
  public Map<Stop, MapMarker> processMarkers(DTODialogInfo dialogInfo, Map<Stop, MapMarker> markersList) {
    
    // Uses the same ordering as buildMarkersList: by stop number, then by customer number.
    SortedMap<Stop, MapMarker> unresolvedMarkers = new TreeMap<>((o1, o2) -> {
      int stopComp = Integer.compare(o1.getStopNumber(), o2.getStopNumber());
      return (stopComp != 0) ? stopComp : Long.compare(o1.getCustomer().getNumber(), o2.getCustomer().getNumber());
    });
    
    // A marker that already has a location is accepted directly. A geocoded marker is accepted
    // only if the status is OK and its address has both a street and a city.
    this.markersList = new ArrayList<>();
    
    for (Map.Entry<Stop, MapMarker> entry : markersList.entrySet()) {
      MapMarker mapMarker = entry.getValue();
      if (mapMarker.getMapLocation() == null) {
        LOGGER.info("Calling geocoding service from class MapsService method processMarkers(...) ...");
        MapLocation loc = geocodingService.geocodeAddress(mapMarker.getAddress());
        // The location is stored even when geocoding fails, so checkUnresolvedMapMarkers can
        // report its status.
        mapMarker.setMapLocation(loc);
        if (loc.getStatus().equals("OK") && isValidAddress(mapMarker.getAddress())) {
          mapMarker.setMapLocation(loc);
          // The coordinates are written back into the Address as strings. Once saved, a later run
          // finds them through getValidGpsLocation in buildMarkersList and skips the geocoding
          // call.
          mapMarker.getAddress().setLatitude(String.valueOf(loc.getLatitude()));
          mapMarker.getAddress().setLongitude(String.valueOf(loc.getLongitude()));
          this.markersList.add(mapMarker);

          // Fire an update of this address if the API provided latitude and longitude.
          if (!dialogInfo.isReadOnly()) {
            fireUpdateAddress(dialogInfo, mapMarker.getAddress());
          }
          
        } else {
          // The address of this marker could not be resolved
          if (!isValidAddress(mapMarker.getAddress())) {
            // An address without a street or city is reported as not found whatever the service
            // returned. For example, an OK result for an address that has no city still counts as
            // unresolved, with status ZERO_RESULTS.
            mapMarker.getMapLocation().setStatus("ZERO_RESULTS");
          }
          unresolvedMarkers.put(entry.getKey(), mapMarker);
        }
      } else {
        this.markersList.add(mapMarker);
      }
    }
    return unresolvedMarkers;
  }

  /**
   * Whether or not geocoding succeeds, the location is stored on the marker and the marker becomes
   * the startMarker field.
   */
  public MapLocation processStartMarker(DTODialogInfo dialogInfo, MapMarker startMarker) {
    MapLocation mapLocation = startMarker.getMapLocation();
    if (mapLocation == null) {
      LOGGER.info("Calling geocoding service from class MapsService - method processStartMarker(...) ...");
      mapLocation = geocodingService.geocodeAddress(startMarker.getAddress());
      if (mapLocation.getStatus().equals("OK")) {
        startMarker.getAddress().setLatitude(String.valueOf(mapLocation.getLatitude()));
        startMarker.getAddress().setLongitude(String.valueOf(mapLocation.getLongitude()));
        if (!dialogInfo.isReadOnly()) {
          fireUpdateAddress(dialogInfo, startMarker.getAddress());
        }
      }
    } else {
      // getValidGpsLocation sets no status, so the status is set to OK here to let mapRoute's
      // check pass.
      mapLocation.setStatus("OK"); // The address is geocoded
    }
    startMarker.setMapLocation(mapLocation);
    this.startMarker = startMarker;
    return this.startMarker.getMapLocation();
  }

  /**
   * Appends the start marker first, then each placed stop in sorted order, and then the route.
   */
  public void addMarkersOnMap() {
    if (startMarker != null) {
      jsCommands += MapsJSCommands.getAddMarkerJSCommand(startMarker.getMapLocation().getLatitude(),
                startMarker.getMapLocation().getLongitude(), startMarker.getCustomInfo(), startMarker.getColor());
    }
    // Appending through a StringBuilder avoids rebuilding the whole script for each marker.
    StringBuilder sbJSCommands = new StringBuilder(jsCommands);
    for (MapMarker marker : markersList) {
      sbJSCommands.append(MapsJSCommands.getAddMarkerJSCommand(
              marker.getMapLocation().getLatitude(), marker.getMapLocation().getLongitude(),
              marker.getCustomInfo(), marker.getColor()));
    }
    jsCommands = sbJSCommands.toString();

    createRouteOnMap();
  }

  /**
   * Builds a round trip: the start, each placed stop in order, then the start again. Three placed
   * stops give five positions. startMarker must already be set.
   */
  public void createRouteOnMap() {
    ArrayList<MapLocation> positions = new ArrayList<>();
    positions.add(startMarker.getMapLocation());
    for (MapMarker marker : markersList) {
      positions.add(marker.getMapLocation());
    }
    positions.add(startMarker.getMapLocation());

    // Translations
    jsCommands += MapsJSCommands.createTranslationsJSCommand();
    
    // Create route
    jsCommands += MapsJSCommands.getCreateRouteJSCommand(positions);
  }

  //  ----------------------------------------------------------------------------------

  public Map<Stop, MapMarker> buildMarkersList(List<Stop> stopsList) {
    
    // Sorted by stop number, then by customer number
    SortedMap<Stop, MapMarker> markersList = new TreeMap<>((o1, o2) -> {
      // Two stops with the same stop number and customer number compare as equal, so the later put
      // replaces the value of the earlier entry.
      int stopComp = Integer.compare(o1.getStopNumber(), o2.getStopNumber());
      return (stopComp != 0) ? stopComp : Long.compare(o1.getCustomer().getNumber(), o2.getCustomer().getNumber());
    });

    // A null list gives an empty map.
    if (stopsList != null) {
      for (Stop s : stopsList) {
        MapMarker marker = new MapMarker();
        int status = getStopStatus(s);

        String customInfo = "";
        customInfo += "<b>" + res.getString("wrgStop") + " " + s.getStopNumber() + "</b>";
        customInfo += "<br>" + escapeHtml(s.getCustomer().getName());

        Address address;
        MapLocation mapLocation;
        if (s.getDeliveryPoint() != null) {
          address = s.getDeliveryPoint().getDeliveryAddress();

          // Location preference is the delivery point GPS, then the delivery address coordinates.
          // Stops without a delivery point use the customer's visit address instead.
          mapLocation = getValidGpsLocation(s.getDeliveryPoint().getGpsLatitude(), s.getDeliveryPoint().getGpsLongitude());
          if (mapLocation == null) {
              mapLocation = getValidGpsLocation(address.getLatitude(), address.getLongitude());
          }

          String deliveryPointDesc = s.getDeliveryPoint().getDescription();
          // Descriptions one character long or shorter are left out.
          if (deliveryPointDesc != null && deliveryPointDesc.length() > 1) {
            customInfo += "<br>" + escapeHtml(s.getDeliveryPoint().getDescription());
          }
          // Status and opening-hours text is added only for stops that have a delivery point.
          customInfo = getOpeningHoursInfo(s, customInfo);
          
        } else {
          address = s.getCustomer().getVisitAddress();

          mapLocation = getValidGpsLocation(address.getLatitude(), address.getLongitude());
        }

        // The location may be null here, and processMarkers later geocodes those markers from the
        // address.
        marker.setMapLocation(mapLocation); // Map (Latitude, Longitude)
        marker.setAddress(address); // Address

        Color markerColor = getMarkerColorForMaps(status);
        marker.setColor(markerColor); // Color

        marker.setCustomInfo(customInfo); // Additional Info

        checkStopsWithSameLocation(markersList, s, marker);
      }
    }
    return markersList;
  }

  /**
   * A null time gives an empty string, so a missing time shows as blank.
   */
  private static String customFormat(Date date) {
    if (date == null) {
      return "";
    }
    return ABSClientUtils.getDefaultTimeFormat().format(date);
  }

  /**
   * Escapes the five HTML-significant characters so names and descriptions cannot break the
   * marker's HTML info text. For example, "A&B" becomes "A&amp;B". Null input gives null, which
   * string concatenation turns into the text "null".
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Adds one status line. An undeliverable stop gets its reason text. A visited stop gets arrival
   * and departure, for example " 08:15-08:30", with "-departure" left out when departure is null.
   * Other stops get a heading followed by each opening range, for example " 08:00-12:00
   * 14:00-18:00".
   */
  private String getOpeningHoursInfo(Stop s, String customInfo) {
    int status = getStopStatus(s);
    if (status == STOP_STATUS_UNDELIVERABLE) {
      customInfo += "<br>" + res.getString("StatusUndeliverable") + escapeHtml(s.getReasonCode().getDetailStrDesc());

    } else if (status == STOP_STATUS_VISITED) {
      customInfo += "<br>" + res.getString("StatusVisited");

      String startTime = customFormat(s.getArrivalTime());
      String endTime = "";
      if (s.getDepartureTime() != null) {
        endTime = "-" + customFormat(s.getDepartureTime());
      }
      customInfo += " " + startTime + endTime;

    } else { // The stop will be visited, or it has not started its journey
      if (status == STOP_STATUS_NORMAL) {
        customInfo += "<br>" + res.getString("lblOpenningHours");
      } else if (status == STOP_STATUS_TO_BE_VISITED) {
        customInfo += "<br>" + res.getString("StatusToBeVisited");
      }
      StringBuilder sbCustomInfo = new StringBuilder(customInfo);
      // A null or empty list adds nothing after the heading.
      if (s.getDeliveryPoint().getOpeningHours() != null && !s.getDeliveryPoint().getOpeningHours().isEmpty()) {
        for (DeliveryPointOpeningHour dpoh : s.getDeliveryPoint().getOpeningHours()) {
          String startTime = customFormat(dpoh.getStartTime());
          String endTime = customFormat(dpoh.getEndTime());
          sbCustomInfo.append(" ").append(startTime).append("-").append(endTime);
        }
      }
      customInfo = sbCustomInfo.toString();
    }
    return customInfo;
  }

  /**
   * When a new marker has the same coordinates, or an equal address, as an earlier marker, the new
   * marker takes over the earlier marker's text followed by its own, and the earlier marker's
   * location when it has none. The earlier entry is then removed, so only one marker is drawn.
   * Only the first match is merged. Coordinates are compared with exact double equality.
   */
  private static void checkStopsWithSameLocation(SortedMap<Stop, MapMarker> markersList, Stop s, MapMarker marker) {
    // Check if there are Stops with the same Location (the same address)
    boolean sameLocationFound = false;
    Stop stopFound = null;
    for (Map.Entry<Stop, MapMarker> entry : markersList.entrySet()) {
      MapMarker mapMarker = entry.getValue();
      if ((mapMarker.getMapLocation() != null && marker.getMapLocation() != null &&
              mapMarker.getMapLocation().getLatitude() == marker.getMapLocation().getLatitude() &&
              mapMarker.getMapLocation().getLongitude() == marker.getMapLocation().getLongitude()) ||
              (mapMarker.getAddress() != null && marker.getAddress() != null &&
              mapMarker.getAddress().equals(marker.getAddress()))) {
        // They have the same map location or the same address
        String newCustomInfo = mapMarker.getCustomInfo();
        // The blank line separates the stops. Because the earlier marker may itself be a merge,
        // three stops at one address end up as one marker carrying all three texts.
        newCustomInfo += "<br><br>" + marker.getCustomInfo();
        marker.setCustomInfo(newCustomInfo);
        if (marker.getMapLocation() == null) {
          marker.setMapLocation(mapMarker.getMapLocation());
        }
        stopFound = entry.getKey();
        sameLocationFound = true;
        break;
      }
    }
    if (sameLocationFound) {
      // The earlier key is dropped and the new stop becomes the key, so the merged marker sorts by
      // the latest stop in the input list.
      markersList.remove(stopFound);
      markersList.put(s, marker);
    } else {
      markersList.put(s, marker);
    }
  }

  /**
   * A null address, or one missing a street or city, is invalid.
   */
  private static boolean isValidAddress(Address address) {
    if (address != null) {
      return address.getStreet() != null && !address.getStreet().isEmpty() && address.getCity() != null
              && !address.getCity().isEmpty();
    } 
    return false;
  }

  /**
   * Uses the depot address if there is one, otherwise the plant address. The address is reloaded
   * by ID to pick up stored coordinates; if that fails, the error is only logged and the route's
   * address is used. Invalid coordinates leave the location null, which makes processStartMarker
   * geocode it.
   */
  public MapMarker buildStartMarker(DTODialogInfo dialogInfo, RouteControl rc, boolean hasDepotAddress) {
    MapMarker startMarker = new MapMarker();

    Address address = hasDepotAddress ? rc.getRoute().getDepot().getAddress() : rc.getRoute().getPlant().getAddress();
    try {
      address = (Address)ProxyAppServer.getInstance().getBillingMgr(dialogInfo).genericLoad(address.getID(), Address.class);
    } catch (ServerArchipelException e) {
      ExceptionHandler.handleWithLogOnly(e, "");
    }
    MapLocation mapLocation = getValidGpsLocation(address.getLatitude(), address.getLongitude());
    
    startMarker.setMapLocation(mapLocation); // Map (Latitude, Longitude)
    startMarker.setAddress(address); // Address
    startMarker.setColor(Color.BLUE); // Color

    String customInfo = getMarkerCustomInfoForMaps(rc);
    startMarker.setCustomInfo(customInfo); // Additional Info

    return startMarker;
  }

  public boolean checkUnresolvedMapMarkers(JABSTablePanel tablePanel, Map<Stop, MapMarker> unresolvedMarkers) {
    // Ask the user whether to show the map despite the unresolved stops
    boolean showMap = true;
    // With no unresolved stops, it returns true without showing a dialog.
    if (unresolvedMarkers != null && !unresolvedMarkers.isEmpty()) {

      String message = res.getString("msgMappingProblem1") + "\n";

      StringBuilder sbMessage = new StringBuilder(message);
      int numberOfUnresolvedMarkers = 0;
      for (Map.Entry<Stop, MapMarker> entry : unresolvedMarkers.entrySet()) {
        Stop stop = entry.getKey();
        // Same value as entry.getValue().
        MapMarker mapMarker = unresolvedMarkers.get(stop);

        sbMessage.append("\n").append(res.getString("msgMapRouteStopNo")).append(" ")
                .append(stop.getStopNumber()).append(", ")
                .append(stop.getCustomer().getName()).append(", ")
                .append(getMapsReasonCodeStr(mapMarker.getMapLocation().getStatus(), false));

        // The pre-increment counts the line just appended, so at most 10 stops are listed in sort
        // order. For example, 12 unresolved stops give 10 lines plus the extra note below.
        if (++numberOfUnresolvedMarkers == 10) {
          break;
        }
      }
      message = sbMessage.toString();
      if (unresolvedMarkers.size() > 10) {
        message += "\n\n" + res.getString("msgMappingProblem3");
      }
      message += "\n\n" + res.getString("msgMappingProblem2");

      // Only the YES button shows the map. Choosing NO or closing the dialog gives false.
      showMap = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(tablePanel, message, 
                res.getString("titleMappingProblem"), JOptionPane.YES_NO_OPTION);
    }
    return showMap;
  }

  /**
   * The message names depot or plant to match the address actually used, followed by the reason
   * with a capitalised first letter.
   */
  public String getPlantDepotErrorMessageForMaps(boolean hasDepotAddress, MapLocation mapLocation) {
    return res.getString(hasDepotAddress ? "msgStartLocationDepotErr" : "msgStartLocationPlantErr")
            + " " + getMapsReasonCodeStr(mapLocation.getStatus(), true);
  }

  /**
   * Any status other than the two known ones is shown raw after a generic error text. With the
   * flag set, only the first character is upper-cased.
   */
  public String getMapsReasonCodeStr(String status, boolean withCapitalLetter) {
    String statusStr;
    switch (status) {
      case "OVER_QUERY_LIMIT":
        statusStr = res.getString("msgMapsFreeLimitExceeded");
        break;
      case "ZERO_RESULTS":
        statusStr = res.getString("msgMapsAddressNotFound");
        break;
      default:
        statusStr = res.getString("msgMapsUnresolvedError") + " " + status;
    }
    return withCapitalLetter
        ? Character.toUpperCase(statusStr.charAt(0)) + statusStr.substring(1)
        : statusStr;
  }

  /**
   * NORMAL falls into the default case, so without route assistant modules every stop marker is
   * red, the same as undeliverable.
   */
  public Color getMarkerColorForMaps(int status) {
    Color color;
    switch (status) {
      case STOP_STATUS_UNDELIVERABLE:
        color = Color.RED;
        break;
      case STOP_STATUS_TO_BE_VISITED:
        color = Color.ORANGE;
        break;
      case STOP_STATUS_VISITED:
        color = Color.GREEN;
        break;
      default:
        color = Color.RED;
    }
    return color;
  }

  /**
   * A reason code means undeliverable. Otherwise, no arrival time means still to be visited, and
   * an arrival time means visited.
   */
  public int getStopStatus(Stop stop) {
    if (hasRouteAssistantModules) {
      if (stop.getReasonCode() != null) {
        return STOP_STATUS_UNDELIVERABLE;
      } else {
        if (stop.getArrivalTime() == null) {
          return STOP_STATUS_TO_BE_VISITED;
        } else {
          return STOP_STATUS_VISITED;
        }
      }
    } else {
      return STOP_STATUS_NORMAL;
    }
  }

  /**
   * The depot description is used only when the depot has an address and a description; otherwise
   * the plant name is used. Actual departure and return times take priority over scheduled ones.
   */
  public String getMarkerCustomInfoForMaps(RouteControl rc) {
    String customInfo = "";

    if (MapsService.hasRouteDepotAddress(rc) && rc.getRoute().getDepot().getDescription() != null) {
      customInfo += "<b>" + escapeHtml(rc.getRoute().getDepot().getDescription()) + "</b>";
    } else if (rc.getRoute().getPlant() != null) {
      customInfo += "<b>" + escapeHtml(rc.getRoute().getPlant().getName()) + "</b>";
    }

    if (rc.getStartTime() != null) {
      customInfo += "<br>" + res.getString("lblMapDepartedAt") + " " +
              customFormat(rc.getStartTime());
    } else if (rc.getRoute().getStartTime() != null) {
      customInfo += "<br>" + res.getString("lblScheduledDeparture") + " " +
              customFormat(rc.getRoute().getStartTime());
    }

    if (rc.getReturnTime() != null) {
      customInfo += "<br>" + res.getString("lblMapReturnedAt") + " " +
              customFormat(rc.getReturnTime());
    } else if (rc.getRoute().getEndTime() != null) {
      customInfo += "<br>" + res.getString("lblScheduledReturn") + " " +
              customFormat(rc.getRoute().getEndTime());
    }
    return customInfo;
  }

  /**
   * Empty or null text gives null. Non-numeric text makes Double.parseDouble throw
   * NumberFormatException.
   */
  public static MapLocation getValidGpsLocation(String latStr, String lngStr) {
    
    if (latStr == null || latStr.isEmpty() || lngStr == null || lngStr.isEmpty()) {
      return null;
    }
    
    double lat = Double.parseDouble(latStr);
    double lng = Double.parseDouble(lngStr);
    
    // A zero on either axis, or a value at or beyond the bounds, is rejected. For example, ("0",
    // "12.5") and ("91", "10") give null, while ("48.2", "16.37") gives a location.
    if (!(lat != 0 && lat > -90 && lat < 90 && 
            lng != 0 && lng > -180 && lng < 180)) {
      return null;
    }
    // No status is set on this location.
    MapLocation mapLocation = new MapLocation();
    mapLocation.setLatitude(lat);
    mapLocation.setLongitude(lng);
    return mapLocation;
  }
  
  //  ----------------------------------------------------------------------------------

  private static void fireUpdateAddress(DTODialogInfo dialogInfo, Address address) {
    try {
      // Failures are passed to the handler and not rethrown, so mapping goes on.
      ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo).genericUpdate(address);
    } catch (ServerArchipelException e) {
      ExceptionHandler.handle(e);
    }
  }  
  
  /**
   * Call this after mapRoute or visitLocation to get the script built so far.
   */
  public String getJsCommands() {
    return jsCommands;
  }

}
