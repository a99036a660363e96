/*
 * Logs in once as SYSADM through MainFrame, with a temporary home and properties file, after
 * removing SOON's employee from the seed data. It then drives the user roles table in the main
 * frame: the active filter, adding, editing and deleting a role, linking templates by usage in the
 * picker, and a role's users tab. Rows are read and selected on the event thread, since a refresh
 * replaces the model's rows there. All tests share the one table and the server's data, so changes
 * made by one test, such as DRIVER's template links, remain visible to the tests that follow.
 */
package obvatia.forms.scan;

import static obvatia.SwingDriver.answer;
import static obvatia.SwingDriver.button;
import static obvatia.SwingDriver.click;
import static obvatia.SwingDriver.find;
import static obvatia.SwingDriver.findAll;
import static obvatia.SwingDriver.onEdt;
import static obvatia.SwingDriver.waitForOptionPane;
import static obvatia.SwingDriver.waitForWindow;
import static obvatia.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.scan.ScreenTemplate;
import obvatia.bl.scan.UserRole;
import obvatia.bl.scan.UserRoleTemplate;
import obvatia.forms.JABSFrame;
import obvatia.forms.JABSLogin;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTable;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;

import obvatia.StubData;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user roles screen as the main window holds it after a login through MainFrame.
 */
@SuppressWarnings("unchecked")
class UserRoleTableTest {

	@TempDir
	static Path home;
	/**
	 * The user roles table found in the main frame after the login, used by every test.
	 */
	private static UserRoleTable roles;

	@BeforeAll
	static void logIn() throws Exception {
		System.setProperty("user.home", home.toString());
		Path file = home.resolve("client.properties");
		Files.writeString(file, "StationNumber=1\nPortUniqueClient=7001\nWorkstation=\n");
		System.setProperty("absclient.properties", file.toString());
		// SOON, who holds PACK, has no employee
		StubData.use(data -> ((ObjectNode) data.at("/objects/obvatia.bl.applicationaccess.SysUserProfile/5")).remove("employee"));
		// A daemon thread, so the open client does not keep the JVM alive after the tests.
		Thread client = new Thread(() -> MainFrame.main(new String[0]));
		client.setDaemon(true);
		client.start();
		JABSLogin login = waitForWindow(JABSLogin.class);
		onEdt(() -> {
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText("SYSADM");
			find(login, JPasswordField.class, f -> true).setText("SYSADM");
			find(login, JComboBox.class, c -> true).setSelectedIndex(0);
		});
		click(button(login, "Login"));
		// The table is taken from the main frame once that frame is shown.
		roles = find(waitForWindow(JABSFrame.class), UserRoleTable.class, t -> true);
	}

	/** Read on the event thread, where a refresh replaces the rows. */
	private static <T> List<T> rows(JABSTablePanel panel) {
		List<T> rows = new java.util.ArrayList<>();
		onEdt(() -> {
			IABSTableModel model = panel.getTableModel();
			// Rows are model objects, cast to the caller's type without a check.
			java.util.stream.IntStream.range(0, model.getRowCount()).forEach(i -> rows.add((T) model.getObjectAt(i)));
		});
		return rows;
	}

	private static Set<String> codes() {
		return rows(roles).stream().map(r -> ((UserRole) r).getCode()).collect(Collectors.toSet());
	}

	/**
	 * setRowSelectionInterval replaces the selection, so when several rows match, the last one
	 * stays selected.
	 */
	private static <T> void select(JABSTable table, Predicate<T> row) {
		onEdt(() -> {
			IABSTableModel model = (IABSTableModel) table.getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				if (row.test((T) model.getObjectAt(i))) {
					table.setRowSelectionInterval(i, i);
				}
			}
		});
	}

	/**
	 * Selects the role with that code, clicks Edit and returns the edit dialog that opens.
	 */
	private static JDataEntryDialog edit(String code) {
		select(find(roles, JABSTable.class, t -> true), (UserRole r) -> code.equals(r.getCode()));
		click(button(roles, "Edit"));
		return waitForWindow(JDataEntryDialog.class);
	}

	private static void close(java.awt.Window window, String buttonText) {
		click(button(window, buttonText));
		// Waits until the window is gone, so the next step sees the closed state.
		waitUntil(() -> !window.isShowing());
	}

	@Test
	void listsRolesAndShowsOnlyActiveOnes() {
		// The table holds at least these four roles, NIGHT among them.
		assertTrue(codes().containsAll(Set.of("PACK", "SOIL", "DRIVER", "NIGHT")));
		JCheckBox onlyActive = find(roles, JCheckBox.class, c -> "Show only active".equals(c.getText()));
		click(onlyActive);
		// Turning on the active filter reloads the table, and NIGHT drops out.
		waitUntil(() -> !codes().contains("NIGHT"));
		assertTrue(rows(roles).stream().allMatch(r -> ((UserRole) r).isActive()) && codes().contains("PACK"));
		click(onlyActive);
		// Clicking again restores the full list, so later tests see NIGHT again.
		waitUntil(() -> codes().contains("NIGHT"));
	}

	@Test
	void addsEditsAndDeletesRoleRefusingAnEmptyDescription() {
		click(button(roles, "Add"));
		JDataEntryDialog dialog = waitForWindow(JDataEntryDialog.class);
		List<JABSStringTextField> fields = findAll(dialog, JABSStringTextField.class);
		// Only the code is typed, in lower case, and the description is left empty.
		onEdt(() -> fields.get(0).setText("qa"));
		click(button(dialog, "OK"));
		// OK with an empty description brings a message starting with "Description", and the
		// dialog stays open.
		answer(waitForOptionPane(p -> String.valueOf(p.getMessage()).startsWith("Description")), JOptionPane.OK_OPTION);
		// Lets the event queue run after the message closes, before the dialog is checked.
		onEdt(() -> { });
		assertTrue(dialog.isShowing());
		onEdt(() -> fields.get(1).setText("Quality checks"));
		close(dialog, "OK");
		// The code is stored in upper case: "qa" becomes "QA".
		waitUntil(() -> codes().contains("QA"));

		JDataEntryDialog editor = edit("QA");
		onEdt(() -> findAll(editor, JABSStringTextField.class).get(1).setText("Quality control"));
		close(editor, "OK");
		waitUntil(() -> rows(roles).stream().anyMatch(r -> "Quality control".equals(((UserRole) r).getDescription())));

		select(find(roles, JABSTable.class, t -> true), (UserRole r) -> "QA".equals(r.getCode()));
		click(button(roles, "Delete"));
		// Delete asks for confirmation, and Yes removes the role.
		answer(waitForOptionPane(), JOptionPane.YES_OPTION);
		waitUntil(() -> !codes().contains("QA"));
	}

	private static List<ScreenTemplate> available(AvailableUserRoleTemplates picker) {
		// The templates the picker currently offers.
		return picker.getTableModelAvailable().getDataArray();
	}

	private static void selectAvailable(AvailableUserRoleTemplates picker, String description) {
		select(picker.getTableAvailable(), (ScreenTemplate t) -> description.equals(t.getDescription()));
	}

	@Test
	void linksTemplatesOfTwoUsagesAtMostOnePerUsage() throws Exception {
		JDataEntryDialog dialog = edit("DRIVER");
		UserRoleTemplateTable templates = find(dialog, UserRoleTemplateTable.class, t -> true);
		click(button(templates, "Add"));
		AvailableUserRoleTemplates picker = waitForWindow(AvailableUserRoleTemplates.class);
		// The usage filter check box. With it on, only templates of the chosen usage are offered.
		JABSCheckBox usageFilter = find(picker, JABSCheckBox.class, c -> true);
		click(usageFilter);
		onEdt(() -> find(picker, ScreenTemplateUsageComboBox.class, c -> true)
				.setSelectedItem(ScreenTemplateUsageComboBox.UsageType.SOIL_SCAN));
		// The soil scan usage offers two templates, both with usage 1.
		waitUntil(() -> available(picker).size() == 2 && available(picker).stream().allMatch(t -> t.getUsage() == 1));
		selectAvailable(picker, "Soil scan basic");
		// ">" moves the selected template to the linked side.
		click(button(picker, ">"));
		click(usageFilter);
		// With the filter off, eight templates are offered.
		waitUntil(() -> available(picker).size() == 8);
		selectAvailable(picker, "Clean scan basic");
		// A template of usage 2 can be added, since no usage 2 template is linked yet.
		waitUntil(() -> button(picker, ">").isEnabled());
		selectAvailable(picker, "Soil scan with weight");
		// A second usage 1 template cannot be added, since usage 1 is already linked: at most one
		// template per usage.
		waitUntil(() -> !button(picker, ">").isEnabled());
		selectAvailable(picker, "Clean scan basic");
		click(button(picker, ">"));
		close(picker, "OK");
		// The role now holds two links, one for each usage.
		assertEquals(2, rows(templates).size());
		close(dialog, "OK");

		UserRoleTemplateTable reopened = find(edit("DRIVER"), UserRoleTemplateTable.class, t -> true);
		// After saving and reopening, the links still cover usages 1 and 2.
		assertEquals(Set.of(1, 2), usages(reopened));
		select(find(reopened, JABSTable.class, t -> true), (UserRoleTemplate r) -> r.getUsage() == 1);
		click(button(reopened, "Delete"));
		answer(waitForOptionPane(), JOptionPane.YES_OPTION);
		waitUntil(() -> rows(reopened).size() == 1);
		// The delete has reached the server before OK: the stored role 3 keeps only its usage 2
		// link.
		UserRole stored = (UserRole) ProxyAppServer.getInstance().getScanMgr(null).genericLoad(3, UserRole.class);
		assertEquals(List.of(2), stored.getAllUserRoleTemplates().stream().map(UserRoleTemplate::getUsage).toList());
		// the deleted link stays deleted through Refresh and OK
		click(button(reopened, "Refresh"));
		// Lets the refresh finish on the event queue before the rows are read.
		onEdt(() -> { });
		assertEquals(Set.of(2), usages(reopened));
		close((java.awt.Window) javax.swing.SwingUtilities.getWindowAncestor(reopened), "OK");
		UserRoleTemplateTable saved = find(edit("DRIVER"), UserRoleTemplateTable.class, t -> true);
		assertEquals(Set.of(2), usages(saved));
		// Cancel, so this last look changes nothing.
		close((java.awt.Window) javax.swing.SwingUtilities.getWindowAncestor(saved), "Cancel");
	}

	private static Set<Integer> usages(UserRoleTemplateTable templates) {
		// The set of usages among the role's linked templates.
		return rows(templates).stream().map(r -> ((UserRoleTemplate) r).getUsage()).collect(Collectors.toSet());
	}

	@Test
	void systemUsersTabListsTheUsersHoldingTheRole() {
		JDataEntryDialog dialog = edit("PACK");
		List<SysUserProfile> users = rows(find(dialog, SystemUserRoleTable.class, t -> true));
		// The users tab lists both holders of PACK.
		assertEquals(Set.of("ANNA", "SOON"), users.stream().map(SysUserProfile::getName).collect(Collectors.toSet()));
		IABSTableModel model = find(dialog, SystemUserRoleTable.class, t -> true).getTableModel();
		// Read as a set, so the row order does not matter. One user shows HQ in the first column
		// and the other shows nothing, since SOON's employee was removed in the setup.
		assertEquals(Set.of("HQ", ""), Set.of(model.getValueAt(0, 0), model.getValueAt(1, 0)));
		close(dialog, "Cancel");
	}
}
