package obvatia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.SwingDriver;
import obvatia.ldap.LDAPInfo;

import org.junit.jupiter.api.Test;

class DomainLoginRetryTest {

	@Test
	void wrongPasswordAndUnknownNameCountAsRetriesAndEachThreeFallBackOneMode() throws Exception {
		// login type 3: three tries fall back to type 2, three more to the plain login
		JABSLogin dialog = DomainLogin.start(1, 3);
		// Tries 1 to 5 alternate a wrong password (odd tries) and an unknown name (even tries).
		// All of them leave the form in a domain mode.
		for (int tries = 1; tries < 6; tries++) {
			DomainLogin.login(dialog, tries % 2 == 0 ? "nobody" : "aberg", tries % 2 == 0 ? "Domain#1" : "wrong");
			DomainLogin.closeError("msgInvalid_DomainLogin");
			// the form is still in a domain mode when it is done
			SwingDriver.onEdt(() -> { });
			assertEquals("Domain Login", dialog.getTitle());
		}
		// The sixth failure ends the second domain mode.
		DomainLogin.login(dialog, "aberg", "wrong");
		DomainLogin.closeError("msgInvalid_DomainLogin");
		SwingDriver.waitUntil(() -> "ABSSolute Login".equals(dialog.getTitle()));
		// the form sets the login type after its title, on the event thread
		SwingDriver.waitUntil(() -> LDAPInfo.getInstance().getLdapSettings().getLoginType() == 1);
		// The plain login takes the system user's own name and password.
		DomainLogin.login(dialog, "ANNA", "anna01");
		assertEquals("ABS - ANNA", SwingDriver.waitForWindow(JABSFrame.class).getTitle());
	}
}
