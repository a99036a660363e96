package obvatia.util;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icons from the class path, loaded once each.
 */
public final class ABSIconProvider {

	private static final ABSIconProvider INSTANCE = new ABSIconProvider();
	private final Map<String, ImageIcon> icons = new HashMap<>();

	private ABSIconProvider() {
	}

	public static ABSIconProvider getInstance() {
		return INSTANCE;
	}

	/** The icon at that class-path location, or null when there is none. */
	public synchronized ImageIcon getImageIcon(String path) {
		// A null result is not stored, so a missing icon is looked up again on each call.
		// synchronized guards the HashMap.
		return icons.computeIfAbsent(path, p -> {
			// A path without a leading "/" is relative to this class's package.
			URL url = ABSIconProvider.class.getResource(p);
			return url == null ? null : new ImageIcon(url);
		});
	}

	public Image getImage(String path) {
		ImageIcon icon = getImageIcon(path);
		return icon == null ? null : icon.getImage();
	}
}
