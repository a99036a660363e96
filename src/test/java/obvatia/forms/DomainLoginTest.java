/*
 * Logs a domain user in through the domain login and expects the main frame of the linked system
 * user ANNA. It then expects the domain name to be kept as the last domain user.
 */
package obvatia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.SwingDriver;
import obvatia.util.LastUserProperties;

import org.junit.jupiter.api.Test;

class DomainLoginTest {

	@Test
	void activeDirectoryUserLogsInAndIsRememberedForTheNextStart() throws Exception {
		JABSLogin dialog = DomainLogin.start(1);
		assertEquals("Domain Login", dialog.getTitle());
		DomainLogin.login(dialog, "aberg", "Domain#1");
		assertEquals("ABS - ANNA", SwingDriver.waitForWindow(JABSFrame.class).getTitle());
		assertEquals("aberg", LastUserProperties.getDomainUserName());
	}
}
