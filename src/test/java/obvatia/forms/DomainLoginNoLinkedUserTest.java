/*
 * Logs in through the directory as a domain user with no linked system user. After the error it
 * expects the plain login again, with an empty user name, the Login button enabled and no main
 * frame open.
 */
package obvatia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.SwingDriver;

import java.awt.Window;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DomainLoginNoLinkedUserTest {

	@Test
	void domainUserWithoutLinkedUserStaysAtTheLogin() throws Exception {
		JABSLogin dialog = DomainLogin.start(1);
		DomainLogin.login(dialog, "sstranger", "Domain#2");
		DomainLogin.closeError("msgDomainLoginOKNoSystemUser");
		// The title and the button change after the message closes, so the test waits for both.
		SwingDriver.waitUntil(() -> "ABSSolute Login".equals(dialog.getTitle()) && dialog.btnLogin.isEnabled());
		assertTrue(dialog.isShowing() && dialog.btnLogin.isEnabled());
		assertEquals("", JABSLogin.txtUserName.getText());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(JABSFrame.class::isInstance));
	}
}
