package obvatia.example;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.BillingMgr;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.MapsForGridHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Shows a library part that nothing else in the client calls, in a plain frame, after logging in
 * to the server: LibraryExample PART [ID] USER PASSWORD, where PART is
 * map ROUTECONTROLID: the map buttons of a grid showing that route control and its first stop.
 */
public final class LibraryExample {

	private LibraryExample() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4 || !"map".equals(args[0])) {
			System.err.println("Usage: LibraryExample map ROUTECONTROLID USER PASSWORD");
			return;
		}
		ProxyAppServer.getInstance().login(args[2], args[3], false, null, 0, false, false, false, -1, false);
		long routeControlID = Long.parseLong(args[1]);
		BillingMgr billingMgr = ProxyAppServer.getInstance().getBillingMgr(null);
		RouteControl rc = (RouteControl) billingMgr.genericLoad(routeControlID, RouteControl.class);
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("routeControl", SelectionCriteria.EQUAL, routeControlID, 9);
		List<Stop> stops = billingMgr.genericGetAll(sc, Stop.class);
		stops.sort(Comparator.comparingInt(Stop::getStopNumber));
		SwingUtilities.invokeAndWait(() -> show(args[0] + " " + args[1], mapPart(rc, stops)));
	}

	private static void show(String title, JComponent part) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(part);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** A grid of the route control's stops under a tool bar with its map buttons; the first stop counts as selected. */
	private static JComponent mapPart(RouteControl rc, List<Stop> stops) {
		JABSTablePanel grid = new JABSTablePanel(new DTODialogInfo(false), false, 0) {
			@Override
			protected DataEntryFormIC createDataEntryDialog() {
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
				return stops.isEmpty() ? null : stops.get(0);
			}
		};
		ArrayList<JABSButton> buttons = new ArrayList<>();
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
