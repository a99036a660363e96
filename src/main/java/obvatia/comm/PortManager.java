/*
 * Each search first checks that the server knows the workstation. It then walks the workstation's
 * port configurations and takes the first one whose device type matches and whose port is not
 * excluded. A match becomes a new BarCodeReader or WeighingScale around that configuration, and no
 * match becomes the matching not-found exception. Nothing is cached, so each call asks the server
 * again.
 */
package obvatia.comm;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.ComportConfiguration;
import obvatia.bl.plant.Workstation;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.ConfigurationMgr;

/**
 * Finds the serial devices of a workstation in the server's configuration, in the order the
 * server lists them.
 */
public class PortManager {

	/** Device type of the weighing scale */
	private static final String WEIGHING_SCALE = "WS";

	/**
	 * Passed to every ConfigurationMgr request this manager makes.
	 */
	private final DTODialogInfo dialogInfo;

	public PortManager(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	/** The first reader of that device type. */
	public BarCodeReader searchFirstBarCodeReader(Workstation workstation, String deviceType)
			throws BarCodeReaderNotFoundException, WorkstationNotFoundException {
		// A null port excludes nothing, because a port's equals(null) is false and so every port
		// passes the check.
		return searchSecondBarCodeReader(workstation, null, deviceType);
	}

	/** The first reader of that device type on another port than the first reader's. */
	public BarCodeReader searchSecondBarCodeReader(Workstation workstation, String firstPort, String deviceType)
			throws BarCodeReaderNotFoundException, WorkstationNotFoundException {
		// For example, with BAR readers on COM1 and COM3, the first search returns COM1, and a
		// second search with firstPort COM1 skips it and returns COM3.
		ComportConfiguration configuration = search(workstation, deviceType, firstPort);
		if (configuration == null) {
			throw new BarCodeReaderNotFoundException("No bar code reader of type " + deviceType
					+ (firstPort == null ? "" : " on another port than " + firstPort) + " for workstation "
					+ workstation.getCode() + "!");
		}
		// The BarCodeReader constructor is package-private, so outside this package readers come
		// only from these searches.
		return new BarCodeReader(configuration);
	}

	public WeighingScale searchWeighingScale(Workstation workstation)
			throws WeighingScaleNotFoundException, WorkstationNotFoundException {
		ComportConfiguration configuration = search(workstation, WEIGHING_SCALE, null);
		if (configuration == null) {
			throw new WeighingScaleNotFoundException("No weighing scale for workstation " + workstation.getCode() + "!");
		}
		return new WeighingScale(configuration);
	}

	private ComportConfiguration search(Workstation workstation, String deviceType, String otherThanPort)
			throws WorkstationNotFoundException {
		ConfigurationMgr configurationMgr = ProxyAppServer.getInstance().getConfigurationMgr(dialogInfo);
		// Fails with WorkstationNotFoundException before any device is looked for, so this
		// exception wins over the not-found ones. The server is asked by station number, while the
		// configurations below are loaded by the given object's id.
		if (workstation == null || configurationMgr.getWorkstation(workstation.getStationNumber()) == null) {
			throw new WorkstationNotFoundException("The server knows no workstation "
					+ (workstation == null ? "for this computer" : workstation.getStationNumber()) + "!");
		}
		for (ComportConfiguration configuration : configurationMgr.getComportConfigurations(workstation.getID())) {
			// The device type must match exactly, by case-sensitive String.equals.
			if (configuration.getDeviceType().equals(deviceType) && !configuration.getComport().equals(otherThanPort)) {
				return configuration;
			}
		}
		return null;
	}
}
