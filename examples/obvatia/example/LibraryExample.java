package obvatia.example;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.applicationaccess.JViewAuditTrail;
import obvatia.forms.applicationaccess.SystemUserRolesTable;
import obvatia.forms.scan.LinkedUserRoleTemplatesTable;
import obvatia.forms.scan.ScreenFunctionComboBox;
import obvatia.forms.scan.UserRoleComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows one library part that no screen of this repository holds, in a plain frame, after
 * logging in to the application server. Arguments: PART [ID] USER PASSWORD, where PART ID is one
 * of audit ID, roleusers ID, templateroles ID, functions, rolecombo.
 */
public class LibraryExample {

	private static final String USAGE = "Arguments: audit ID | roleusers ID | templateroles ID | functions | rolecombo, then USER PASSWORD";

	private LibraryExample() {
	}

	public static void main(String[] args) throws Exception {
		boolean withID = args.length > 0 && !"functions".equals(args[0]) && !"rolecombo".equals(args[0]);
		if (args.length != (withID ? 4 : 3)) {
			System.err.println(USAGE);
			return;
		}
		long id = withID ? Long.parseLong(args[1]) : 0;
		ProxyAppServer.getInstance().login(args[args.length - 2], args[args.length - 1], false, "0", 0, false, false, false, -1, false);
		SwingUtilities.invokeLater(() -> show(args[0], id));
	}

	private static void show(String name, long id) {
		DTODialogInfo dialogInfo = new DTODialogInfo(true);
		try {
			JComponent part = part(name, id, dialogInfo);
			if (part == null) {
				System.err.println(USAGE);
				return;
			}
			JFrame frame = new JFrame("Library example: " + name);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.getContentPane().add(part);
			frame.setSize(700, 500);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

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
			case "rolecombo":
				UserRoleComboBox roleCombo = UserRoleComboBox.createComboBox(dialogInfo);
				roleCombo.setColoredStandard();
				return inPanel(roleCombo);
			default:
				return null;
		}
	}

	/** Keeps a combo box at its own size. */
	private static JComponent inPanel(JComponent combo) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(combo);
		return panel;
	}
}
