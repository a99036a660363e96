package obvatia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.SwingDriver;

import org.junit.jupiter.api.Test;

class DomainLoginOpenLdapTest {

	/** The entry is found by uid, then by its cn, and bound with its full DN; the uid's backslash must be escaped in the filter. */
	@Test
	void openLdapUserWithFilterCharacterInTheNameLogsIn() throws Exception {
		JABSLogin dialog = DomainLogin.start(2);
		// The Java literal holds a single backslash: the name typed is it\sysadm.
		DomainLogin.login(dialog, "it\\sysadm", "Domain#3");
		assertEquals("ABS - SYSADM", SwingDriver.waitForWindow(JABSFrame.class).getTitle());
	}
}
