package obvatia.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts of one screen, from the bundle of that name on the class path, in the default
 * locale.
 */
public class ABSResourceBundle {

	private final ResourceBundle bundle;

	private ABSResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static ABSResourceBundle getBundle(String name) {
		// A missing bundle throws MissingResourceException. The locale is read on each call.
		return new ABSResourceBundle(ResourceBundle.getBundle(name, Locale.getDefault()));
	}

	public String getString(String key) {
		// A missing key throws MissingResourceException rather than returning null.
		return bundle.getString(key);
	}
}
