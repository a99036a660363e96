/*
 * With an empty API key and no geocoding section in the data, the example's Map route button is
 * disabled, its tooltip gives the reason, and there is no Visit location button at all.
 */
package obvatia.maps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.StubData;
import obvatia.SwingDriver;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class MapsWithoutKeyTest {

	@Test
	void mapButtonIsDisabledWithTheReasonWhenNoKeyIsSet() throws Exception {
		StubData.use(data -> {
			data.put("googleApiKey", "");
			data.remove("geocoding");
		});
		JFrame frame = MapsExampleTest.openExample("1");
		AbstractButton mapRoute = SwingDriver.button(frame, "Map route");
		assertFalse(mapRoute.isEnabled());
		assertEquals("No Google API key is set up; the maps cannot be shown.", mapRoute.getToolTipText());
		assertTrue(SwingDriver.findAll(frame, AbstractButton.class).stream().noneMatch(b -> "Visit location".equals(b.getText())));
		// This class has no AfterEach, so the frame is disposed here.
		SwingDriver.onEdt(frame::dispose);
	}
}
