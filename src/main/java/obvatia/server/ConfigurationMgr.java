package obvatia.server;

import obvatia.bl.plant.ComportConfiguration;
import obvatia.bl.plant.Workstation;

import java.util.List;

/**
 * Configuration: settings, modules and workstations.
 */
public interface ConfigurationMgr {

	/** The value of a setting for a plant, or the global one when the plant has none; null if unknown. */
	String getSettingValue(long plantID, String name);

	/**
	 * Whether the named module is enabled; callers pass the module's name as a plain string.
	 */
	boolean hasModule(String module);

	/** The workstation with that station number, or null. */
	Workstation getWorkstation(String stationNumber);

	/** The workstation set up for that computer, or null. */
	Workstation getWorkstationByComputerName(String computerName);

	/** The serial devices of a workstation, in the order they are configured. */
	List<ComportConfiguration> getComportConfigurations(long workstationID);

	/** The key of the Google Maps APIs the clients use; empty or null when none is set. */
	String getClientGoogleApiKey();
}
