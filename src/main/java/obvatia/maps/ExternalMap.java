/*
 * Shows map commands in the user's browser through a local HTTP server that is started lazily.
 * openExternalMap starts the server on first use, replaces the root context with a
 * MapRequestHandler holding the given JavaScript commands, and then opens the page with cmd start
 * on Windows or shows a dialog with the URL elsewhere. The server, its port and the running flag
 * are static state shared by all callers, and shutdownServer clears the flag so the next open
 * starts a new server.
 */
package obvatia.maps;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ExternalMap {

  private static final Logger LOGGER = LogManager.getLogger();

  private static boolean webServerRunning;
  private static HttpServer server;
  private static int port;

  private ExternalMap() {}

  private static void startWebServer() {
    try {
      // Port 0 lets the operating system pick a free port, and backlog 0 uses the system default.
      server = HttpServer.create(new InetSocketAddress(0), 0);
      // Read back the real port, since 0 was requested; the browser URL is built from it.
      port = server.getAddress().getPort();
      server.createContext("/", new MapRequestHandler(null));
      // A null executor makes the server handle requests on the thread that start() creates.
      server.setExecutor(null);
      server.start();
      webServerRunning = true;
      LOGGER.info("Web server for map rendering started on port {}", port);
    } catch (IOException e) {
      LOGGER.error(e);
    }

    // An IOException is only logged above, so it is turned into an exception here; callers
    // therefore never go on with a null server.
    if (!webServerRunning) {
      throw new IllegalStateException("Unable to start web server for map rendering!");
    }

  }

  /**
   * Precondition: the server must already exist, or this throws a NullPointerException.
   */
  public static void updateContext(String jsCommands) {
    // The old root context must be removed first, because createContext throws if a context for
    // "/" is already registered.
    server.removeContext("/");
    server.createContext("/", new MapRequestHandler(jsCommands));
  }

  public static void openExternalMap(String jsCommands) {
    if (!webServerRunning) {
      startWebServer();
    }

    updateContext(jsCommands);

    // open browser
    String localMapURL = "http://localhost:" + port + "/map.html";
    if (ExternalMap.isWindowsOS()) {
      try {
        // The empty argument after "start" is taken as the window title, so the URL is not
        // mistaken for it.
        new ProcessBuilder(System.getenv("SystemRoot") + "\\System32\\cmd.exe", "/c", "start", "",
            localMapURL).start();
      } catch (IOException e) {
        LOGGER.error("Failed to open command prompt to launch the default browser!", e);
      }
    } else {
      JOptionPane.showMessageDialog(null,
          "Cannot open your browser. Please open it manually and navigate to " + localMapURL
              + " to see the map",
          "Operating system not supported!",
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public static void shutdownServer() {
    if (server != null) {
      server.stop(0);
      webServerRunning = false;
    }
  }

  private static boolean isWindowsOS() {
    // For example, an os.name of "Windows 11" lowercases to "windows 11" and matches.
    return System.getProperty("os.name").toLowerCase().startsWith("windows");
  }

}
