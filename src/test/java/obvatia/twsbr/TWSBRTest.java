/*
 * Logs in through ProxyAppServer and opens the TWSBR utilities: "WS", which asks the scale for a
 * weight, and "BR", which shows the codes of the bar code readers. The tests feed the devices by
 * writing files under /tmp and read the results from the text fields found by their labels. Before
 * all tests a shell script creates the /tmp/ttyABS-* links; the class is skipped when socat is
 * missing, and the process is destroyed after all tests. Each test closes its frame with the Close
 * button, which also logs the user out, so the next login starts fresh.
 */
package obvatia.twsbr;

import static obvatia.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.comm.BarCodeReaderNotFoundException;
import obvatia.comm.WeighingScaleNotFoundException;
import obvatia.forms.JABSFrame;
import obvatia.proxy.ProxyAppServer;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The utilities as TWSBR opens them after the login, on the pseudo-terminals of stubs/serial-devices.sh. */
class TWSBRTest {

	private static Process devices;

	@BeforeAll
	static void startDevices() throws Exception {
		// command -v exits non-zero when socat is not on the path, and the failed assumption marks
		// the whole class as skipped, not failed.
		assumeTrue(new ProcessBuilder("sh", "-c", "command -v socat").start().waitFor() == 0, "socat is not installed");
		// The script's output is thrown away, so a full pipe buffer can never stall it.
		devices = new ProcessBuilder("sh", "stubs/serial-devices.sh").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The script creates its links after it starts, so the tests wait until all five exist.
		waitUntil(() -> java.util.stream.Stream.of("scale", "reader1", "reader1.feed", "reader2", "reader2.feed")
				.allMatch(link -> Files.exists(Path.of("/tmp/ttyABS-" + link))));
	}

	@AfterAll
	static void stopDevices() throws Exception {
		// devices stays null when the assumption failed before the script was started.
		if (devices != null) {
			devices.destroy();
			devices.waitFor();
		}
	}

	private static JABSFrame login(String stationNumber, String utility) throws Exception {
		// Station "1" has the devices. Station "2" has none, and the last test expects the error
		// box for it.
		ProxyAppServer.getInstance().login("ANNA", "anna01", false, stationNumber, 0, false, false, false, -1, false);
		return TWSBR.open(utility, new DTODialogInfo());
	}

	/** The field a label whose text starts so is for. */
	private static JTextField field(Window frame, String label) {
		// getLabelFor ties each label to its field, so the field is found through the label's text
		// and not through its position.
		return (JTextField) find(frame, JLabel.class, l -> l.getText().startsWith(label)).getLabelFor();
	}

	private static void close(Window frame) {
		click(button(frame, "Close"));
		// Waits both for the frame to be disposed and for the user to be logged out, so the next
		// test's login does not overlap with this session.
		waitUntil(() -> !frame.isDisplayable() && ProxyAppServer.getInstance().getUserName() == null);
	}

	@Test
	void scaleShowsEachWeightAsked() throws Exception {
		Path weightFile = Path.of("/tmp/ttyABS-scale.weight");
		// The scale answers with the weight written to this file.
		Files.writeString(weightFile, "12.345\n");
		JABSFrame frame = login("1", "WS");
		assertEquals("Packing table(WS01)", field(frame, "Workstation:").getText());
		click(button(frame, "Weight!"));
		JTextField weight = field(frame, "Weight received:");
		JTextField bytes = field(frame, "Bytes received:");
		// the weight is set on the event thread, the string and then the bytes on the serial thread
		waitUntil(() -> "12.345".equals(weight.getText()) && "31 32 2E 33 34 35 0D 0A".equals(bytes.getText()));
		assertEquals("12.345", field(frame, "String received:").getText());

		Files.writeString(weightFile, "7.5\n");
		click(button(frame, "Weight!"));
		// 7.5 is shown with three decimals, as 7.500, while the bytes field shows only what was
		// received: 7, ".", 5 and the line end.
		waitUntil(() -> "7.500".equals(weight.getText()) && "37 2E 35 0D 0A".equals(bytes.getText()));
		close(frame);
	}

	@Test
	void readersShowTheirCodesInTheirRows() throws Exception {
		JABSFrame frame = login("1", "BR");
		JTextField first = field(frame, "String received on COM /tmp/ttyABS-reader1(BAR):");
		JTextField second = field(frame, "String received on COM /tmp/ttyABS-reader2(CHP):");
		Files.writeString(Path.of("/tmp/ttyABS-reader1.feed"), "4711\r\n");
		waitUntil(() -> "4711".equals(first.getText()));
		// The first row still shows 4711 until the new code arrives. Waiting on the bytes, which
		// are set after the string, ensures that ABC-12 is complete before it is checked.
		Files.writeString(Path.of("/tmp/ttyABS-reader1.feed"), "ABC-12\r\n");
		// each row's bytes are set after its string
		JTextField firstBytes = field(frame, "Bytes received on COM /tmp/ttyABS-reader1");
		waitUntil(() -> "41 42 43 2D 31 32 0D 0A".equals(firstBytes.getText()));
		assertEquals("ABC-12", first.getText());
		Files.writeString(Path.of("/tmp/ttyABS-reader2.feed"), "9002\n");
		JTextField secondBytes = field(frame, "Bytes received on COM /tmp/ttyABS-reader2");
		waitUntil(() -> "39 30 30 32 0A".equals(secondBytes.getText()));
		assertEquals("9002", second.getText());
		// Input on reader2 leaves reader1's row unchanged.
		assertEquals("ABC-12", first.getText());
		close(frame);
	}

	@Test
	void readerWhosePortCannotOpenLeavesTheOtherWorking() throws Exception {
		// unplugged reader, then the row and the feed of the one that still works
		for (String[] reader : new String[][] {{"reader1", "reader2(CHP)", "reader2"}, {"reader2", "reader1(BAR)", "reader1"}}) {
			// The link's target is read before the link is deleted, so the finally block can
			// restore it even when an assertion fails. The next round and the later tests need it
			// in place.
			Path link = Path.of("/tmp/ttyABS-" + reader[0]);
			Path device = Files.readSymbolicLink(link);
			Files.delete(link);
			try {
				JABSFrame frame = login("1", "BR");
				assertEquals("ANNA", ProxyAppServer.getInstance().getUserName());
				// A reader whose port cannot open gets no row, yet the login and the frame still
				// succeed.
				assertEquals(1, findAll(frame, JLabel.class).stream().filter(l -> l.getText().startsWith("String received")).count());
				JTextField working = field(frame, "String received on COM /tmp/ttyABS-" + reader[1] + ":");
				Files.writeString(Path.of("/tmp/ttyABS-" + reader[2] + ".feed"), "4711\r\n");
				waitUntil(() -> "4711".equals(working.getText()));
				close(frame);
			} finally {
				Files.createSymbolicLink(link, device);
			}
		}
	}

	@Test
	void workstationWithoutDevicesGetsTheErrorAndNoFrame() throws Exception {
		for (String utility : new String[] { "WS", "BR" }) {
			// The login runs on another thread, so this thread can wait for the error box and
			// answer it. The checked exception is wrapped because supplyAsync takes no throwing
			// lambda.
			CompletableFuture<JABSFrame> opening = CompletableFuture.supplyAsync(() -> {
				try {
					return login("2", utility);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			JOptionPane error = waitForOptionPane();
			// WS02 lacks both a scale and a reader of type MAT, so each utility gets its own
			// message.
			assertTrue(String.valueOf(error.getMessage()).matches("No (weighing scale|bar code reader of type MAT) for workstation WS02!"),
					String.valueOf(error.getMessage()));
			answer(error, JOptionPane.OK_OPTION);
			ExecutionException failed = assertThrows(ExecutionException.class, opening::get);
			Class<?> missing = "WS".equals(utility) ? WeighingScaleNotFoundException.class : BarCodeReaderNotFoundException.class;
			// The cause chain runs from the ExecutionException through the IllegalStateException
			// thrown in the lambda to the exception for the missing device.
			assertEquals(missing, failed.getCause().getCause().getClass());
			// The login succeeded before the open failed, so the user is logged out here for the
			// next round.
			ProxyAppServer.getInstance().logout();
		}
		// Neither failed open may leave a utility frame showing.
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof JABSFrame && w.isShowing());
		}
	}
}
