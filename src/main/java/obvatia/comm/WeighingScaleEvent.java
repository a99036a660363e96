package obvatia.comm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An answer of a weighing scale, with the weight it gives: the first number in its text, with a
 * point or a comma before the decimals.
 */
public class WeighingScaleEvent extends DeviceEvent {

	/**
	 * An optional sign may stand apart from the digits: "W: - 3,250kg" gives -3.25.
	 */
	private static final Pattern NUMBER = Pattern.compile("([-+]?)\\s*(\\d+(?:[.,]\\d+)?)");

	public WeighingScaleEvent(Object source, byte[] message) {
		super(source, message);
	}

	/** The weight, or NaN when the answer holds no number. */
	public double getWeight() {
		Matcher m = NUMBER.matcher(getString());
		// The comma becomes a point, since parseDouble reads only points.
		return m.find() ? Double.parseDouble(m.group(1) + m.group(2).replace(',', '.')) : Double.NaN;
	}
}
