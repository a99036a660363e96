package obvatia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.SwingDriver;
import obvatia.ldap.LDAPInfo;

import org.junit.jupiter.api.Test;

class DomainLoginRetryTest {

	@Test
	void wrongPasswordAndUnknownNameCountAsRetriesAndThreeFallBackToThePlainLogin() throws Exception {
		JABSLogin dialog = DomainLogin.start(1);
		DomainLogin.login(dialog, "aberg", "wrong");
		DomainLogin.closeError("msgInvalid_DomainLogin");
		DomainLogin.login(dialog, "nobody", "Domain#1");
		DomainLogin.closeError("msgInvalid_DomainLogin");
		// two tries are not yet three: the form is still in the domain mode when it is done
		SwingDriver.onEdt(() -> { });
		assertEquals("Domain Login", dialog.getTitle());
		DomainLogin.login(dialog, "aberg", "wrong");
		DomainLogin.closeError("msgInvalid_DomainLogin");
		SwingDriver.waitUntil(() -> "ABSSolute Login".equals(dialog.getTitle()));
		// the form sets the login type after its title, on the event thread
		SwingDriver.waitUntil(() -> LDAPInfo.getInstance().getLdapSettings().getLoginType() == 1);
		DomainLogin.login(dialog, "ANNA", "anna01");
		assertEquals("ABS - ANNA", SwingDriver.waitForWindow(JABSFrame.class).getTitle());
	}
}
