package obvatia.comm;

import java.nio.charset.StandardCharsets;
import java.util.EventObject;
import java.util.HexFormat;

/**
 * A message received from a device, as the bytes that came in with its line end.
 */
public class DeviceEvent extends EventObject {

	private final byte[] message;

	public DeviceEvent(Object source, byte[] message) {
		super(source);
		// Copied, so later changes to the caller's array do not reach the event.
		this.message = message.clone();
	}

	/** The text received, without its line end. */
	public String getString() {
		// ISO-8859-1 maps each byte to one character, so no byte is lost; only trailing CR and LF
		// are removed: "12\r\n" gives "12".
		return new String(message, StandardCharsets.ISO_8859_1).replaceAll("[\r\n]+$", "");
	}

	/** Every byte received, line end included, in hexadecimal: "31 32 0D 0A". */
	public String getFormattedString() {
		return HexFormat.ofDelimiter(" ").withUpperCase().formatHex(message);
	}
}
