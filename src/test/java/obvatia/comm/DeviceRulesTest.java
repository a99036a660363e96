/*
 * Checks three behaviours of the port and scale code. A search for a second bar code reader fails
 * with a message naming the port, the type and the workstation when no reader of that type sits on
 * another port. A null workstation is refused with its own exception. A scale's answer text gives
 * its weight as the first number it holds.
 */
package obvatia.comm;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.Workstation;
import obvatia.proxy.ProxyAppServer;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DeviceRulesTest {

	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * manager.
	 */
	private final PortManager ports = new PortManager(new DTODialogInfo());

	@Test
	void secondReaderIsOnAnotherPort() throws Exception {
		Workstation packing = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation("1");
		assertEquals("No bar code reader of type BAR on another port than /tmp/ttyABS-reader1 for workstation WS01!",
				assertThrows(BarCodeReaderNotFoundException.class,
						() -> ports.searchSecondBarCodeReader(packing, "/tmp/ttyABS-reader1", "BAR")).getMessage());
	}

	@Test
	void devicesAreLookedUpOnlyOnAWorkstationTheServerKnows() throws Exception {
		assertEquals("The server knows no workstation for this computer!",
				assertThrows(WorkstationNotFoundException.class, () -> ports.searchFirstBarCodeReader(null, "BAR")).getMessage());
	}

	private static WeighingScaleEvent answer(String text) {
		// ISO-8859-1 turns each character into one byte, so the event sees exactly the characters
		// written in the test.
		return new WeighingScaleEvent("scale", text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void weightIsTheFirstNumberOfTheAnswer() {
		// The status prefixes are skipped: the first number, +0012.345, gives 12.345.
		assertEquals(12.345, answer("ST,GS,+0012.345kg\r\n").getWeight());
		// Spaces between the sign and the digits, and before the unit, are accepted: "-   0.500
		// kg" gives -0.5.
		assertEquals(-0.5, answer("US,NT,-   0.500 kg\r\n").getWeight());
		// A comma counts as the decimal separator: "1,25" gives 1.25.
		assertEquals(1.25, answer("1,25\r\n").getWeight());
		// An answer with no number gives NaN rather than an exception.
		assertTrue(Double.isNaN(answer("OVERLOAD\r\n").getWeight()));
	}
}
