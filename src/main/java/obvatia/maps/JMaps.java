/*
 * A Swing panel that embeds a JxBrowser view, loads a bundled map.html page and drives the page by
 * running JavaScript snippets in its main frame. The constructor creates a hardware-accelerated
 * engine and browser and adds the view. initialize then loads the page with the API key filled in,
 * waits up to 45 seconds for it, and calls document.onload. After that, the marker, route, centre,
 * zoom, translation and visit-location methods send commands to the page; the get...Command
 * methods only build the script text for callers to run. checkRouteStatus polls the page for its
 * route status on a background thread and reports any result other than OK in a dialog.
 */
package obvatia.maps;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.net.NetError;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JMaps extends JABSPanel {
    // region Constants
    public static final Color VISITLOCATION_STOP_COLOR = new Color(0, 132, 255);

    /**
     * convertColor maps these two colors and VISITLOCATION_STOP_COLOR to hex strings; any other
     * color becomes one of the named colors.
     */
    public static final Color VISITLOCATION_RED_COLOR = new Color(240, 71, 41);
    public static final Color VISITLOCATION_GREEN_COLOR = new Color(10, 204, 59);
    // endregion

    private transient ABSResourceBundle resRouteStatusControl = ABSResourceBundle.getBundle("RouteStatusControl_Res");

    // region Variables
    private transient Browser browser;
    /**
     * A null key removes the key parameter from the page; any other value replaces the
     * placeholder.
     */
    private String apiKey;
    // endregion

    //region Constants
    private static final String ROUTE_STATUS_OK = "OK";
    //endregion

    //region Variables
    private BrowserView browserView;
    //endregion

    // region Constructor
    public JMaps(DTODialogInfo dialogInfo, String googleApiKey) {
        super(dialogInfo);

        apiKey = googleApiKey;

        // Each panel starts its own engine with its own browser.
        Engine engine = Engine.newInstance(EngineOptions.newBuilder(
                RenderingMode.HARDWARE_ACCELERATED).build());
        browser = engine.newBrowser();

        jbInit();
    }
    // endregion

    // region Methods
    private void jbInit() {
        setLayout(new BorderLayout());

        // The same view object is added to the panel again by initialize.
        browserView = BrowserView.newInstance(browser);
        add(browserView, BorderLayout.CENTER);
    }

    /**
     * Blocks the calling thread until the main frame finishes loading, a navigation commits an
     * error page or is aborted, or 45 seconds pass. Only the error case returns a NetError.
     */
    private Optional<NetError> loadHtmlAndWait(Browser browser, String html) {
        Runnable runnable = () -> browser.mainFrame().ifPresent(frame -> frame.loadHtml(html));

        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<NetError> netError = new AtomicReference<>();
        Observer<FrameLoadFinished> frameLoadFinished = event -> {
            // Frames other than the main frame also fire this event, but only the main frame
            // releases the latch.
            if (event.frame().isMain()) latch.countDown();
        };
        Observer<NavigationFinished> navigationFinished = event -> {
            boolean hasCommitted = event.hasCommitted();
            boolean isErrorPage = event.isErrorPage();
            boolean isAborted = event.error() == NetError.ABORTED;
            // If navigation is aborted counting down is performed.
            if ((hasCommitted && isErrorPage) || isAborted) {
                netError.set(event.error());
                latch.countDown();
            }
        };

        Navigation navigation = browser.navigation();

        // Both observers are subscribed before the load starts, so events that fire during the
        // load are not missed.
        Subscription frameLoadFinishedSubscription =
                navigation.on(FrameLoadFinished.class, frameLoadFinished);
        Subscription navigationFinishedSubscription =
                navigation.on(NavigationFinished.class, navigationFinished);

        try {
            runnable.run();

            // On timeout the user sees a dialog, but the method still returns empty unless an
            // error was recorded.
            if (!latch.await(45, TimeUnit.SECONDS)) {
                JOptionPane.showMessageDialog(null, resRouteStatusControl.getString("msgMapRouteCannotBeFound"), resRouteStatusControl.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting any longer.
            Thread.currentThread().interrupt();
        } finally {
            // Unsubscribing in finally keeps observers from building up across calls, even when
            // the wait is interrupted.
            frameLoadFinishedSubscription.unsubscribe();
            navigationFinishedSubscription.unsubscribe();
        }

        return Optional.ofNullable(netError.get());
    }

    private BrowserView createBrowser() {
        // The page is looked up next to this class in its package on the classpath.
        URL urlGoogleMaps = getClass().getResource("map.html");

        try (InputStream inputStream = urlGoogleMaps.openStream()) {
            // The page is read as UTF-8 and the "key=YOUR_API_KEY" placeholder is replaced, for
            // example with "key=abc" when the key is abc. The Optional returned by loadHtmlAndWait
            // is not checked here.
            String htmlFile = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).replace("key=YOUR_API_KEY", apiKey != null ? "key=" + apiKey : "");

            loadHtmlAndWait(browser, htmlFile);
        }
        catch(IOException e) {
            ExceptionHandler.handle(e);
        }

        // Returns the view made in jbInit, whether or not the page loaded.
        return browserView;
    }

    public void addMarker(double lat, double lng, String content, Color color) {
        executeJavaScriptCommandInBrowser(getAddMarkerCommand(lat, lng, content, color));
    }

    public String getAddMarkerCommand(double lat, double lng, String content, Color color) {
        // Numbers are joined with Java's double text form and the content is quoted by jsQuote, so
        // (52.1, 4.3, "A", Color.BLUE) gives document.addMarker(52.1, 4.3, 'A', 'blue');
        return "document.addMarker(" + lat + ", " + lng + ", " + jsQuote(content) + ", '" + convertColor(color) + "');";
    }

    private void executeJavaScriptCommandInBrowser(String command) {
        // If the browser has no main frame, the command is dropped without notice.
        browser.mainFrame().ifPresent(frame -> frame.executeJavaScript(command));
    }

    public String getAddCircleCommand(double lat, double lng, double radius) {
        return "document.addCircle(" + lat + ", " + lng + ", " + radius + ");";
    }

    public void setZoomLevel(int zoomLevel) {
        // Unlike the other commands, this calls a global function instead of one on document.
        executeJavaScriptCommandInBrowser("setZoomLevel(" + zoomLevel + ");");
    }

    public void createRoute(List<MapLocation> positions) {
        String finalParameters = transformToJavascriptArray(positions);

        executeJavaScriptCommandInBrowser("document.createRoute(" + finalParameters + ");");
    }

    public void centerMap(MapLocation mapLocation) {
        executeJavaScriptCommandInBrowser(getCenterMapCommand(mapLocation));
    }

    public String getCenterMapCommand(MapLocation mapLocation) {
        return "document.setMapCenter(" + mapLocation.getLatitude() + ", " + mapLocation.getLongitude() + ");";
    }

    public void setTranslations() {
        executeJavaScriptCommandInBrowser("document.setTranslations(" + createTranslationArray() + ");");
    }

    /**
     * The calling thread is held until the page loads or the 45-second wait ends.
     */
    public void initialize() {
        browserView = createBrowser();
        add(browserView, BorderLayout.CENTER);

        // This runs after loadHtmlAndWait returns, including after a timeout.
        executeJavaScriptCommandInBrowser("document.onload();");
    }

    public void checkRouteStatus() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String status = null;
                // Polls up to 1000 times with a 10 ms sleep, about ten seconds plus script time,
                // and stops at the first non-empty status.
                for(int i = 0; i < 1000; i++) {
                    Optional<Frame> frame = browser.mainFrame();
                    if(frame.isPresent()) {
                        String command = "document.getRouteStatus();";

                        String jsObject = (String) frame.get().executeJavaScript(command);
                        if (jsObject != null && !jsObject.isEmpty()) {
                            status = jsObject;
                        }
                    }

                    if(status != null && !status.isEmpty()) {
                        break;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }


                // Any status other than "OK" shows an error, including a poll that timed out with
                // no status; the message box is shown on the event dispatch thread.
                if(status == null || !status.equals(ROUTE_STATUS_OK)) {
                    String msg = resRouteStatusControl.getString("msgMapCouldNotBeRendered");
                    if(status != null) {
                        msg += "\nError status code: " + status;
                    }

                    String message = msg;
                    // The thread is not the Swing event thread, so the dialog is queued onto it
                    // with invokeLater.
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, resRouteStatusControl.getString("Error"), JOptionPane.ERROR_MESSAGE));
                }
            }
        };

        thread.start();
    }
    //endregion

    private String transformToJavascriptArray(List<MapLocation> locationsList){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Two locations (1.0, 2.0) and (3.0, 4.0) become "[[1.0, 2.0], [3.0, 4.0]]".
        for (MapLocation gpsLoc : locationsList) {
            String location = "[" + gpsLoc.getLatitude() + ", " + gpsLoc.getLongitude() + "]";

            // Format latitude and longitude of gpsLoc as an array
            sb.append(location).append(", ");
        }
        // Remove the last comma and space
        if(sb.length() > 1) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Escapes backslashes before quotes and line breaks so the added escapes are not doubled. Null
     * becomes an empty JS string.
     */
    private static String jsQuote(String s) {
        if (s == null) return "''";
        // For example, it's becomes 'it\'s' and a line break becomes the two characters \n.
        String t = s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        return "'" + t + "'";
    }

    private String createTranslationArray() {
        // The labels are sent as a positional array in this order, each quoted by jsQuote.
        String[] values = new String[] {
            resRouteStatusControl.getString("Departure_Time"),
            resRouteStatusControl.getString("Arrival_Time"),
            resRouteStatusControl.getString("lblTotalTravelTime"),
            resRouteStatusControl.getString("lblTotalTravelDistance"),
            resRouteStatusControl.getString("lblTravelTime"),
            resRouteStatusControl.getString("lblTravelDistance"),
            resRouteStatusControl.getString("lblFromAddress"),
            resRouteStatusControl.getString("lblToAddress"),
            resRouteStatusControl.getString("lblHours"),
            resRouteStatusControl.getString("lblMinutes")
        };

        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(jsQuote(values[i]));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Converts Color to string for Javascript usage*/
    private String convertColor(Color color) {
        // The standard blue, orange and green colors map to names and the visit-location colors
        // map to hex strings; any other color falls through to "red".
        if (Color.BLUE.equals(color)) {
            return "blue";
        } else if (Color.ORANGE.equals(color)) {
            return "orange";
        } else if (Color.GREEN.equals(color)) {
            return "green";
        }

        else if (color.equals(VISITLOCATION_STOP_COLOR)) {
            return "#0084FF";
        }
        else if (color.equals(VISITLOCATION_RED_COLOR)) {
            return "#F04729 ";
        }
        else if (color.equals(VISITLOCATION_GREEN_COLOR)) {
            return "#0ACC3B";
        }

        return "red";
    }

    public void executCommandForVisitLocation(String command) {
        // The command is wrapped so it runs once, the next time the page's map object fires its
        // idle event.
        executeJavaScriptCommandInBrowser("google.maps.event.addListenerOnce(map, 'idle', function() {" + command + "});");
    }
    // endregion
}
