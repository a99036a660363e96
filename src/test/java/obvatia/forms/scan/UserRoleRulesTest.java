/*
 * Checks rules of the user roles screens without going through MainFrame. The template picker's
 * select-all button is enabled only when each usage stays single, the active-only filter is added
 * to the caller's criteria, and the code and description fields are limited in length. The session
 * logs in once as SYSADM before the tests. Forms are built and driven on the event thread through
 * onEdt.
 */
package obvatia.forms.scan;

import static obvatia.SwingDriver.find;
import static obvatia.SwingDriver.findAll;
import static obvatia.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.ScreenTemplate;
import obvatia.bl.scan.UserRole;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.util.SelectionCriteria;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the user roles screen rests on: select all only with single usages, the active filter
 * on the caller's criteria, the limited fields.
 */
class UserRoleRulesTest {

	/**
	 * One dialog info shared by every form and every server call in these tests.
	 */
	private static final DTODialogInfo info = new DTODialogInfo();

	@BeforeAll
	static void logIn() throws Exception {
		ProxyAppServer.getInstance().login("SYSADM", "SYSADM", false, "1", 7001, false, false, false, -1, false);
	}

	/** The form of role 2 (SOIL), which holds SOIL1 (usage 1) and CLEAN1 (usage 2), with its template picker. */
	private static AvailableUserRoleTemplates picker() throws Exception {
		AtomicReference<AvailableUserRoleTemplates> picker = new AtomicReference<>();
		// Loaded before the form is built, outside the event thread.
		UserRole role = (UserRole) ProxyAppServer.getInstance().getScanMgr(info).genericLoad(2, UserRole.class);
		onEdt(() -> {
			JUserRole form = new JUserRole(info);
			form.setCurrentObject(role);
			// The picker is tied to the form's template table, which holds the role's current
			// links.
			picker.set(new AvailableUserRoleTemplates(info, JABSPresentationObject.FULL_ACCESS,
					find(form, UserRoleTemplateTable.class, t -> true)));
		});
		return picker.get();
	}

	private static AbstractButton button(AvailableUserRoleTemplates picker, String text) {
		return obvatia.SwingDriver.button(picker.getContentPane(), text);
	}

	@Test
	void selectAllOnlyWhenEveryUsageStaysSingle() throws Exception {
		AvailableUserRoleTemplates picker = picker();
		// ">>" moves every available template to the held side.
		AbstractButton selectAll = button(picker, ">>");
		// the rule runs after the form is built: usages 1 and 2 are held already
		onEdt(() -> { });
		assertFalse(selectAll.isEnabled());
		// "<<" moves all held templates back to available.
		onEdt(() -> button(picker, "<<").doClick());
		// and after the move: none is held, but SOIL1 and SOIL2 are now both available
		onEdt(() -> { });
		assertEquals(0, picker.getTableModelSelected().getRowCount());
		assertFalse(selectAll.isEnabled());
		onEdt(() -> {
			// With the usage filter on and a single usage chosen, select all becomes enabled.
			find(picker.getContentPane(), JABSCheckBox.class, c -> true).doClick();
			find(picker.getContentPane(), ScreenTemplateUsageComboBox.class, c -> true)
					.setSelectedItem(ScreenTemplateUsageComboBox.UsageType.CHECKPOINT_SCAN);
		});
		assertTrue(selectAll.isEnabled());
		// Disposed on the event thread, as Swing components should be.
		onEdt(picker::dispose);
	}

	@Test
	void activeFilterIsAddedToTheCallersCriteria() throws Exception {
		AtomicReference<UserRoleTable> table = new AtomicReference<>();
		onEdt(() -> table.set(new UserRoleTable(info, null)));
		SelectionCriteria night = new SelectionCriteria();
		night.addCondition("CODE", SelectionCriteria.EQUAL, "NIGHT", 9);
		// Without the filter, the caller's condition finds NIGHT. With active only, nothing is
		// left, so the filter is added to the caller's condition rather than replacing it.
		assertEquals(1, table.get().getCollection(night).size());
		onEdt(() -> find(table.get(), JCheckBox.class, c -> "Show only active".equals(c.getText())).setSelected(true));
		assertTrue(table.get().getCollection(night).isEmpty());
	}

	@Test
	void codeAndDescriptionAreLimited() throws Exception {
		AtomicReference<JUserRole> form = new AtomicReference<>();
		onEdt(() -> form.set(new JUserRole(info)));
		List<JABSStringTextField> fields = findAll(form.get(), JABSStringTextField.class);
		onEdt(() -> {
			fields.get(0).setText("ABCDEFGH");
			fields.get(1).setText("x".repeat(40));
		});
		// The code field keeps at most six characters: "ABCDEFGH" becomes "ABCDEF". The
		// description keeps thirty.
		assertEquals("ABCDEF", fields.get(0).getText());
		assertEquals(30, fields.get(1).getText().length());
	}
}
