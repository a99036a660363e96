package obvatia.example;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.forms.applicationaccess.JViewAuditTrail;
import obvatia.forms.applicationaccess.SystemUserRolesTable;
import obvatia.forms.scan.LinkedUserRoleTemplatesTable;
import obvatia.forms.scan.ScreenFunctionComboBox;
import obvatia.forms.scan.UserRoleComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.BillingMgr;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.MapsForGridHandler;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Shows a library part that nothing else in the client calls, in a plain frame, after logging in
 * to the server: LibraryExample PART [ID] USER PASSWORD, where PART is
 * audit ID: the audit-trail row; roleusers ID: the system users of the user role;
 * templateroles ID: the user roles linked to the screen template; functions: the screen functions
 * after "All"; rolecombo: the active user roles;
 * map ROUTECONTROLID: the map buttons of a grid showing that route control and its first stop.
 */
public final class LibraryExample {

	/**
	 * Parts that take an ID as the second argument, so they need four arguments in all: part, ID,
	 * user, password.
	 */
	private static final List<String> WITH_ID = List.of("audit", "roleusers", "templateroles", "map");
	/**
	 * Parts without an ID need three arguments: part, user, password.
	 */
	private static final List<String> WITHOUT_ID = List.of("functions", "rolecombo");

	private LibraryExample() {
	}

	public static void main(String[] args) {
		// When there are no arguments, withID is false and the length check below fails before
		// args[0] is read.
		boolean withID = args.length > 0 && WITH_ID.contains(args[0]);
		// The list check runs only when withID is false; the required count is 4 with an ID and 3
		// without.
		if (args.length != (withID ? 4 : 3) || !withID && !WITHOUT_ID.contains(args[0])) {
			System.err.println("Usage: LibraryExample audit ID | roleusers ID | templateroles ID | functions | rolecombo"
					+ " | map ROUTECONTROLID, then USER PASSWORD");
			return;
		}
		try {
			// The user and password are always the last two arguments, whatever the part.
			ProxyAppServer.getInstance().login(args[args.length - 2], args[args.length - 1], false, null, 0, false, false, false, -1, false);
			// A non-numeric ID throws NumberFormatException, which is caught below and ends the
			// program; parts without an ID get 0 and never read it.
			long id = withID ? Long.parseLong(args[1]) : 0;
			String title = withID ? args[0] + " " + args[1] : args[0];
			if (!"map".equals(args[0])) {
				// The part is built and shown on the event dispatch thread, and main waits until
				// the frame is up.
				SwingUtilities.invokeAndWait(() -> show(title, () -> part(args[0], id, new DTODialogInfo(true))));
				return;
			}
			BillingMgr billingMgr = ProxyAppServer.getInstance().getBillingMgr(null);
			// The route control and its stops are loaded here, off the event dispatch thread,
			// before the frame is built.
			RouteControl rc = (RouteControl) billingMgr.genericLoad(id, RouteControl.class);
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("routeControl", SelectionCriteria.EQUAL, id, 9);
			List<Stop> stops = billingMgr.genericGetAll(sc, Stop.class);
			// Sorted by stop number, so the grid lists stops in driving order and the first
			// element has the lowest number (stops 3, 1, 2 show as 1, 2, 3).
			stops.sort(Comparator.comparingInt(Stop::getStopNumber));
			SwingUtilities.invokeAndWait(() -> show(title, () -> mapPart(rc, stops)));
		} catch (Exception e) {
			fail(e);
		}
	}

	/** Shows the error and ends the program, which the server stand-in's services would keep running. */
	private static void fail(Exception e) {
		ExceptionHandler.handle(e);
		System.exit(1);
	}

	private static void show(String title, Callable<JComponent> part) {
		JFrame frame = new JFrame(title);
		// Closing the frame ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		try {
			// A part that fails to build ends the program before any frame is shown.
			frame.add(part.call());
		} catch (Exception e) {
			fail(e);
			return;
		}
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Any name other than the first four builds the role combo; main passes only names from its
	 * two lists, and sends "map" elsewhere.
	 */
	private static JComponent part(String name, long id, DTODialogInfo dialogInfo) throws Exception {
		switch (name) {
			case "audit":
				JViewAuditTrail audit = new JViewAuditTrail(dialogInfo);
				audit.setCurrentObject(audit.load(id));
				return audit;
			case "roleusers":
				SystemUserRolesTable users = new SystemUserRolesTable(dialogInfo);
				users.setUserRoleID(id);
				users.populate();
				return users;
			case "templateroles":
				LinkedUserRoleTemplatesTable roles = new LinkedUserRoleTemplatesTable(dialogInfo);
				roles.setScreenTemplateID(id);
				roles.populate();
				return roles;
			case "functions":
				ScreenFunctionComboBox functions = ScreenFunctionComboBox.createComboBox(dialogInfo, true);
				functions.setSelectedScreenFunction(null);
				return inPanel(functions);
			default:
				UserRoleComboBox roleCombo = UserRoleComboBox.createComboBox(dialogInfo);
				roleCombo.setColoredStandard();
				return inPanel(roleCombo);
		}
	}

	/** Keeps a combo box at its own size. */
	private static JComponent inPanel(JComponent combo) {
		// A frame's content pane stretches its centre component, while FlowLayout gives the combo
		// its preferred size.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(combo);
		return panel;
	}

	/** A grid of the route control's stops under a tool bar with its map buttons; the first stop counts as selected. */
	private static JComponent mapPart(RouteControl rc, List<Stop> stops) {
		JABSTablePanel grid = new JABSTablePanel(new DTODialogInfo(false), false, 0) {
			@Override
			protected DataEntryFormIC createDataEntryDialog() {
				// There is no data entry dialog; the grid only shows stops.
				return null;
			}

			@Override
			protected IABSTableModel initTableModel() {
				return new ABSPOTableModel() {
					@Override
					public int getColumnCount() {
						return 2;
					}

					@Override
					public String getColumnName(int col) {
						// Column 0 is the stop number; every other column is the customer name.
						return col == 0 ? "Stop" : "Customer";
					}

					@Override
					public Object getValueAt(int row, int col) {
						Stop stop = (Stop) getObjectAt(row);
						return col == 0 ? stop.getStopNumber() : stop.getCustomer().getName();
					}
				};
			}

			@Override
			public Collection<Stop> getCollection(SelectionCriteria conditions) {
				// Ignores the conditions and always returns the preloaded, sorted list.
				return stops;
			}

			@Override
			public void deleteRecord(long id) {
			}
		};
		grid.populate();
		MapsForGridHandler maps = new MapsForGridHandler(grid) {
			@Override
			protected RouteControl getRC() {
				return rc;
			}

			@Override
			protected Stop getSelectedStop() {
				// The first stop in stop-number order, or null when the route control has no
				// stops.
				return stops.isEmpty() ? null : stops.get(0);
			}
		};
		ArrayList<JABSButton> buttons = new ArrayList<>();
		// The handler fills the list; its buttons are placed on the tool bar below, in the order
		// it added them.
		maps.addBtnToToolbar(buttons, true);
		if (buttons.isEmpty()) {
			// without a Google API key: the map route button, disabled with its tooltip
			maps.addBtnToToolbar(buttons);
		}
		maps.refresh(true);
		JToolBar toolBar = new JToolBar();
		buttons.forEach(toolBar::add);
		JPanel part = new JPanel(new BorderLayout());
		part.add(toolBar, BorderLayout.NORTH);
		part.add(grid, BorderLayout.CENTER);
		return part;
	}
}
