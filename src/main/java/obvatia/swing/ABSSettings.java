package obvatia.swing;

import obvatia.bl.plant.Workstation;

/**
 * Settings of this client that every screen may read: the workstation it runs on.
 */
public final class ABSSettings {

	/**
	 * Null until setWorkstationSettings is called; the whole client shares this one value.
	 */
	private static Workstation workstationSettings;

	private ABSSettings() {
	}

	public static Workstation getWorkstationSettings() {
		return workstationSettings;
	}

	public static void setWorkstationSettings(Workstation workstation) {
		workstationSettings = workstation;
	}
}
