/*
 * Runs LibraryExample's main with a part name and its arguments, logged in as SYSADM, and finds
 * the frame it opens. It then checks the Swing parts that frame shows against the seed data: an
 * audit row's fields, a role's users, a template's roles, the screen function combo and the user
 * role combo. Other tests build combos and tables directly, on the event thread through onEdt. One
 * test swaps ProxyAppServer's singleton for one whose scan manager throws on every call, to check
 * that the combos report the error and stay empty. A finally block restores the working server for
 * later tests.
 */
package obvatia.example;

import static obvatia.SwingDriver.answer;
import static obvatia.SwingDriver.find;
import static obvatia.SwingDriver.findAll;
import static obvatia.SwingDriver.onEdt;
import static obvatia.SwingDriver.waitForOptionPane;
import static obvatia.SwingDriver.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ViewTableListDetails;
import obvatia.bl.scan.ScreenFunction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.applicationaccess.SystemUserRolesTable;
import obvatia.forms.scan.LinkedUserRoleTemplatesTable;
import obvatia.forms.scan.ScreenFunctionComboBox;
import obvatia.forms.scan.UserRoleComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.AppServer;
import obvatia.server.ScanMgr;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The library parts as LibraryExample shows them, against the server stand-in's seed data.
 */
class LibraryExampleTest {

	/**
	 * Frames already handed out by show. add returns false for a frame already in the set, so a
	 * later test never picks up an earlier frame with the same title.
	 */
	private static final Set<JFrame> earlier = new HashSet<>();

	/** Runs the example as SYSADM and returns its frame. */
	private static JFrame show(String... args) throws Exception {
		List<String> all = new ArrayList<>(List.of(args));
		// The two added arguments are the user name and the password. The title match below uses
		// only the caller's arguments: show("audit", "1") waits for a frame titled "audit 1".
		all.addAll(List.of("SYSADM", "SYSADM"));
		LibraryExample.main(all.toArray(new String[0]));
		return waitForWindow(JFrame.class, f -> f.getTitle().equals(String.join(" ", args)) && earlier.add(f));
	}

	/** The part of that type the example shows. */
	private static <T extends Component> T part(Class<T> type, String... args) throws Exception {
		// Returns the first component of that type in the shown frame, since each frame shows one
		// such part.
		return find(show(args), type, c -> true);
	}

	/**
	 * Reads one column of every row in model order, so the assertions check the order as well as
	 * the values.
	 */
	private static List<Object> column(IABSTableModel model, int col) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(model.getValueAt(row, col));
		}
		return values;
	}

	/**
	 * The items are model objects, so label maps each one to the value the test compares.
	 */
	private static List<Object> items(JComboBox<?> combo, Function<Object, Object> label) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(label.apply(combo.getItemAt(i)));
		}
		return items;
	}

	@Test
	void auditShowsTheRowsFields() throws Exception {
		JFrame frame = show("audit", "1");
		List<String> texts = findAll(frame, JABSStringTextField.class).stream().map(JABSStringTextField::getText).toList();
		// The string fields are compared as one list in the order findAll returns them, so a field
		// moved or left empty changes the result.
		assertEquals(List.of("USERROLE", "ROLE=PACK", "UPDATE", "DESCRIPTION", "Packing", "Packing and folding", "BU1",
				"Head Office", "SYSADM", "WS01", "JUserRole", "", "", "", "", "", "1"), texts);
		// The date field must show the same timestamp as the row with ID 1 loaded straight from
		// the server.
		Object row = ProxyAppServer.getInstance().getApplicationAccessMgr(null).genericLoad(1, ViewTableListDetails.class);
		assertEquals(((ViewTableListDetails) row).getTimestamp(), find(frame, JABSDateField.class, c -> true).getValue());
	}

	@Test
	void roleUsersListsTheUsersHoldingTheRole() throws Exception {
		// Column 2 of the role's users table holds the user names: ANNA, then SOON.
		assertEquals(List.of("ANNA", "SOON"), column(part(SystemUserRolesTable.class, "roleusers", "1").getTableModel(), 2));
	}

	@Test
	void templateRolesListsTheRolesLinkedToTheTemplate() throws Exception {
		// Column 0 holds the role codes linked to template 4, with SOIL before PACK.
		assertEquals(List.of("SOIL", "PACK"), column(part(LinkedUserRoleTemplatesTable.class, "templateroles", "4").getTableModel(), 0));
	}

	@Test
	void functionsFollowTheAllEntry() throws Exception {
		ScreenFunctionComboBox combo = part(ScreenFunctionComboBox.class, "functions");
		assertEquals(List.of("All", "Soiled linen receipt", "Clean linen dispatch", "Sorting"),
				items(combo, i -> ((ScreenFunctionComboBox.ScreenFunctionComboBoxModelData) i).getLabel()));
		// The All entry is first and selected at the start. Selecting it yields a null screen
		// function, not an object.
		assertEquals(0, combo.getSelectedIndex());
		assertNull(combo.getSelectedScreenFunction());
		// the combo's look paints its own colour on the shown item; the list's items must not keep it
		javax.swing.JList<Object> list = new javax.swing.JList<>();
		// The renderer serves both the combo's own display (index -1) and its list. Painting the
		// shown item orange must not carry over to item 1, rendered afterwards.
		combo.getRenderer().getListCellRendererComponent(list, combo.getSelectedItem(), -1, true, false).setBackground(java.awt.Color.ORANGE);
		assertNotEquals(java.awt.Color.ORANGE, combo.getRenderer().getListCellRendererComponent(list, combo.getItemAt(1), 1, false, false).getBackground());
	}

	@Test
	void roleComboOffersTheActiveRoles() throws Exception {
		UserRoleComboBox combo = part(UserRoleComboBox.class, "rolecombo");
		// The first row is empty, so the combo can show no role. The roles PACK, SOIL and DRIVER
		// follow.
		assertEquals(List.of("", "PACK", "SOIL", "DRIVER"), column((IABSTableModel) combo.getModel(), 0));
		assertTrue(combo.isVisible());
	}

	@Test
	void linkedRolesWithoutDialogInfoAreAnEmptyList() throws Exception {
		// With a null dialog info the table must return an empty collection rather than fail.
		LinkedUserRoleTemplatesTable withoutDialogInfo = new LinkedUserRoleTemplatesTable(null);
		withoutDialogInfo.setScreenTemplateID(4);
		assertTrue(withoutDialogInfo.getCollection(null).isEmpty());
	}

	@Test
	void screenFunctionIsSelectedByIDAndNullWithoutAllSelectsNothing() throws Exception {
		DTODialogInfo dialogInfo = new DTODialogInfo(true);
		ScreenFunction sorting = (ScreenFunction) ProxyAppServer.getInstance().getScanMgr(dialogInfo).genericLoad(3, ScreenFunction.class);
		ScreenFunctionComboBox[] combos = new ScreenFunctionComboBox[2];
		// Built and changed on the event thread. The array carries the combos out of the lambda.
		onEdt(() -> {
			combos[0] = ScreenFunctionComboBox.createComboBox(dialogInfo, true);
			combos[0].setSelectedScreenFunction(sorting);
			combos[1] = ScreenFunctionComboBox.createComboBox(dialogInfo, false);
			combos[1].setSelectedScreenFunction(sorting);
			combos[1].setSelectedScreenFunction(null);
		});
		// With the All entry in front, the list is All plus three functions, so the function with
		// ID 3 (Sorting) sits at index 3.
		assertEquals(3, combos[0].getSelectedIndex());
		assertEquals(3, combos[0].getSelectedScreenFunction().getID());
		// Without All there are only the three functions. Setting null clears the selection
		// instead of keeping Sorting.
		assertEquals(3, combos[1].getItemCount());
		assertNull(combos[1].getSelectedItem());
	}

	@Test
	void combosAreEmptyWhenTheServerFails() throws Exception {
		// The private static singleton field is read by reflection so that it can be replaced and
		// later restored.
		Field instance = ProxyAppServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object working = instance.get(null);
		// Every method of this scan manager throws, the way a failing server would.
		ScanMgr failing = (ScanMgr) Proxy.newProxyInstance(ScanMgr.class.getClassLoader(), new Class<?>[] {ScanMgr.class},
				(p, m, a) -> {
					throw new ServerArchipelException("Server down");
				});
		Constructor<ProxyAppServer> proxy = ProxyAppServer.class.getDeclaredConstructor(AppServer.class);
		proxy.setAccessible(true);
		// A new ProxyAppServer wraps an AppServer whose every method returns the failing scan
		// manager.
		instance.set(null, proxy.newInstance(Proxy.newProxyInstance(AppServer.class.getClassLoader(),
				new Class<?>[] {AppServer.class}, (p, m, a) -> failing)));
		try {
			CompletableFuture<UserRoleComboBox> combo = new CompletableFuture<>();
			// invokeLater is used rather than onEdt because creating the combo shows an error pane
			// that must be answered before the creation returns. The future hands the combo back
			// once it exists.
			SwingUtilities.invokeLater(() -> combo.complete(UserRoleComboBox.createComboBox(new DTODialogInfo(true))));
			answer(waitForOptionPane(p -> "Server down".equals(p.getMessage())), JOptionPane.OK_OPTION);
			// After the failure the model has no data array, the combo is hidden and nothing is
			// selected.
			assertNull(((ABSPOTableModel) combo.get().getModel()).getDataArray());
			assertFalse(combo.get().isVisible());
			assertNull(combo.get().getSelectedItem());

			CompletableFuture<ScreenFunctionComboBox> functions = CompletableFuture.supplyAsync(
					() -> ScreenFunctionComboBox.createComboBox(new DTODialogInfo(true), true), SwingUtilities::invokeLater);
			answer(waitForOptionPane(p -> "Server down".equals(p.getMessage())), JOptionPane.OK_OPTION);
			// After the failure the function combo offers only the All entry.
			assertEquals(List.of("All"), items(functions.get(), i -> ((ScreenFunctionComboBox.ScreenFunctionComboBoxModelData) i).getLabel()));
		} finally {
			// Restores the working server so that later tests in the same JVM see it.
			instance.set(null, working);
		}
	}
}
