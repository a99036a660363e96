/*
 * Keeps two entries, userName and domainUserName, in a properties file under the user's home. Each
 * get reads the file anew. Each set reads the file, changes one key and rewrites the whole file.
 * Read and write errors are only logged, and a missing file gives null for both names.
 */
package obvatia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The last user names that logged in on this computer, kept in .absclient/lastuser.properties
 * under the user's home.
 */
public final class LastUserProperties {

	private static Logger logger = LogManager.getLogger();

	private LastUserProperties() {
	}

	private static Path file() {
		return Path.of(System.getProperty("user.home"), ".absclient", "lastuser.properties");
	}

	private static Properties load() {
		Properties properties = new Properties();
		if (Files.exists(file())) {
			try (InputStream in = Files.newInputStream(file())) {
				properties.load(in);
			} catch (IOException e) {
				logger.warn("Cannot read {}", file(), e);
			}
		}
		return properties;
	}

	private static void store(String key, String value) {
		// Loading first keeps the other key when the file is rewritten.
		Properties properties = load();
		// A null value throws NullPointerException here, before the file is touched.
		properties.setProperty(key, value);
		try {
			// Needed the first time, when the folder does not exist; it does nothing when the
			// folder is already there.
			Files.createDirectories(file().getParent());
			try (OutputStream out = Files.newOutputStream(file())) {
				properties.store(out, "last users");
			}
		} catch (IOException e) {
			logger.warn("Cannot write {}", file(), e);
		}
	}

	public static String getUserName() {
		return load().getProperty("userName");
	}

	public static void setUserName(String userName) {
		store("userName", userName);
	}

	public static String getDomainUserName() {
		return load().getProperty("domainUserName");
	}

	public static void setDomainUserName(String domainUserName) {
		store("domainUserName", domainUserName);
	}
}
