package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A workstation known to the server: its number, the computer it runs on and its plant.
 */
public class Workstation extends PersistentObject {

	private String code;
	private String description;
	/**
	 * PortManager checks the workstation with the server by this number, but lists its ports by
	 * id.
	 */
	private String stationNumber;
	private String computerName;
	private Plant plant;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public String getComputerName() {
		return computerName;
	}

	public Plant getPlant() {
		return plant;
	}
}
