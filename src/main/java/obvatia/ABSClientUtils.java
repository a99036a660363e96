package obvatia;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formats the client uses everywhere.
 */
public final class ABSClientUtils {

	private ABSClientUtils() {
	}

	/** Hours and minutes, such as 07:45. */
	public static DateFormat getDefaultTimeFormat() {
		// A new instance on each call, so a caller may change or keep it without affecting others;
		// HH is the 24-hour clock.
		return new SimpleDateFormat("HH:mm");
	}
}
