package obvatia.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class ABSStringUtils {

	private ABSStringUtils() {
	}

	/** The date in the medium format of the locale; an empty text for no date. */
	public static String getABSDateFormatted(Locale locale, Date date) {
		// A new format on each call, so no DateFormat is shared between threads.
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
	}
}
