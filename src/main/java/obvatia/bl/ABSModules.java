package obvatia.bl;

/**
 * Names of the modules the server may have switched on, as ProxyAppServer.hasModule takes them.
 */
public final class ABSModules {

	/**
	 * The string values, not the constant names, are what is checked; they must match the server's
	 * module names exactly.
	 */
	public static final String ROUTEASSISTANT = "ROUTEASSISTANT";
	public static final String ROUTEASSISTANTANDROID = "ROUTEASSISTANTANDROID";
	public static final String ROUTEASSISTANTPDS = "ROUTEASSISTANTPDS";
	public static final String ROUTEASSISTANTEU = "ROUTEASSISTANTEU";
	public static final String COMBINEDROUTELOGISTICS = "COMBINEDROUTELOGISTICS";

	private ABSModules() {
	}
}
