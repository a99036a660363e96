package stub.appserver;

import obvatia.bl.plant.ComportConfiguration;
import obvatia.bl.plant.Workstation;
import obvatia.server.ConfigurationMgr;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the server's configuration: the settings (per plant, or global with plant 0),
 * the modules that are on, the workstations with their serial devices and the Google API key of
 * the data file.
 */
class StubConfigurationMgr implements ConfigurationMgr {

	private final StubStore store;

	StubConfigurationMgr(StubStore store) {
		this.store = store;
	}

	@Override
	public String getSettingValue(long plantID, String name) {
		String global = null;
		for (JsonNode setting : store.section("settings")) {
			if (setting.path("name").asText().equalsIgnoreCase(name)) {
				long plant = setting.path("plant").asLong(0);
				if (plant == plantID && plant > 0) {
					return setting.path("value").asText();
				}
				if (plant == 0) {
					global = setting.path("value").asText();
				}
			}
		}
		return global;
	}

	@Override
	public boolean hasModule(String module) {
		for (JsonNode name : store.section("modules")) {
			if (name.asText().equalsIgnoreCase(module)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Workstation getWorkstation(String stationNumber) {
		return workstation(ws -> stationNumber != null && stationNumber.equals(ws.getStationNumber()));
	}

	@Override
	public Workstation getWorkstationByComputerName(String computerName) {
		return workstation(ws -> ws.getComputerName() != null && ws.getComputerName().equalsIgnoreCase(computerName));
	}

	private Workstation workstation(Predicate<Workstation> wanted) {
		return store.storedAll(Workstation.class).stream().filter(wanted).findFirst().map(StubStore::copy).orElse(null);
	}

	@Override
	public List<ComportConfiguration> getComportConfigurations(long workstationID) {
		List<ComportConfiguration> list = new ArrayList<>();
		for (ComportConfiguration device : store.storedAll(ComportConfiguration.class)) {
			if (device.getWorkstation() != null && device.getWorkstation().getID() == workstationID) {
				list.add(StubStore.copy(device));
			}
		}
		return list;
	}

	@Override
	public String getClientGoogleApiKey() {
		return store.section("googleApiKey").asText();
	}
}
