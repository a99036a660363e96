package obvatia.comm;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.Workstation;
import obvatia.proxy.ProxyAppServer;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DeviceRulesTest {

	private final PortManager ports = new PortManager(new DTODialogInfo());

	private static String port(BarCodeReader reader) {
		return reader.getComportConfiguration().getComport();
	}

	@Test
	void readersAreFoundByTypeAndTheSecondOnAnotherPort() throws Exception {
		Workstation packing = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation("1");
		assertEquals("/tmp/ttyABS-reader1", port(ports.searchFirstBarCodeReader(packing, "BAR")));
		assertEquals("/tmp/ttyABS-reader2", port(ports.searchFirstBarCodeReader(packing, "CHP")));
		assertEquals("/tmp/ttyABS-reader2", port(ports.searchSecondBarCodeReader(packing, "/tmp/ttyABS-reader1", "CHP")));
		assertEquals("No bar code reader of type BAR on another port than /tmp/ttyABS-reader1 for workstation WS01!",
				assertThrows(BarCodeReaderNotFoundException.class,
						() -> ports.searchSecondBarCodeReader(packing, "/tmp/ttyABS-reader1", "BAR")).getMessage());
		assertEquals("No bar code reader of type MAT for workstation WS01!",
				assertThrows(BarCodeReaderNotFoundException.class, () -> ports.searchFirstBarCodeReader(packing, "MAT")).getMessage());
	}

	@Test
	void scaleIsFoundOnlyOnAWorkstationTheServerKnows() throws Exception {
		Workstation sorting = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation("2");
		assertEquals("No weighing scale for workstation WS02!",
				assertThrows(WeighingScaleNotFoundException.class, () -> ports.searchWeighingScale(sorting)).getMessage());
		assertEquals("The server knows no workstation for this computer!",
				assertThrows(WorkstationNotFoundException.class, () -> ports.searchFirstBarCodeReader(null, "BAR")).getMessage());
	}

	private static WeighingScaleEvent answer(String text) {
		return new WeighingScaleEvent("scale", text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void weightIsTheFirstNumberOfTheAnswer() {
		assertEquals(12.345, answer("ST,GS,+0012.345kg\r\n").getWeight());
		assertEquals(-0.5, answer("US,NT,-   0.500 kg\r\n").getWeight());
		assertEquals(1.25, answer("1,25\r\n").getWeight());
		assertTrue(Double.isNaN(answer("OVERLOAD\r\n").getWeight()));
	}

	@Test
	void messageShowsItsTextWithoutLineEndAndEveryByteInHex() {
		DeviceEvent e = new DeviceEvent("reader", new byte[] { 'A', 'z', 0x02, (byte) 0xE9, '\r', '\n' });
		assertEquals("Az\u0002\u00E9", e.getString());
		assertEquals("41 7A 02 E9 0D 0A", e.getFormattedString());
	}
}
