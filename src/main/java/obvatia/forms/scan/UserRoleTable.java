/*
 * Shows all user roles in a table panel whose rows come from the scan manager's genericGetAll for
 * UserRole. A Show_Only_Active check box in the add-tool panel narrows the query to active roles
 * and reloads the grid on each click. Adding or editing a row opens a UserRoleDialog holding a
 * JUserRole form, and deletes go to the server through genericDelete.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.UserRole;
import obvatia.models.scan.UserRoleTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UserRoleTable extends JABSTablePanel {

    ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");
    protected JCheckBox cbOnlyShowActive;



    public UserRoleTable(DTODialogInfo dialogInfo, Frame f) {
        super(dialogInfo, true, 111);

        setTitle(res.getString("title"));

        // Loads the grid during construction. This relies on cbOnlyShowActive already existing,
        // because getCollection reads it.
        populate();
    }



    @Override
    protected void createAddToolPanel() {
        // res can still be null here when this runs from the superclass constructor, because field
        // initializers run only after super() returns.
        if (res == null) {
            res = ABSResourceBundle.getBundle("UserRole_Res");
        }
        addToolPanel = new JPanel();

        cbOnlyShowActive = new JCheckBox(res.getString("Show_Only_Active"));
        cbOnlyShowActive.addActionListener((ActionEvent e) -> {
            populate();
        });
        addToolPanel.add(cbOnlyShowActive);
    }



    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new UserRoleDialog(getDialogInfo(), getAccessLevel(), tableModel);
    }



    @Override
    protected IABSTableModel initTableModel() {
        return new UserRoleTableModel();
    }



    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();

        tcm.addColumn(new TableColumn(0, 200));
        tcm.addColumn(new TableColumn(1, 300));
        tcm.addColumn(new TableColumn(2, 200));

        return tcm;
    }



    @Override
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        if (conditions == null) {
            conditions = new SelectionCriteria();
        }

        // Adds the ACTIVE filter to the caller's SelectionCriteria object itself, so it becomes
        // part of whatever conditions were passed in.
        if (cbOnlyShowActive.isSelected()) {
            conditions.addCondition("ACTIVE", SelectionCriteria.EQUAL, "Y", 9);
        }

        return ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).genericGetAll(conditions, UserRole.class);
    }



    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).genericDelete(id, UserRole.class);
    }



    private class UserRoleDialog extends JDataEntryDialog {

        /**
         * Shadows the outer res field with its own copy of the same bundle.
         */
        ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");



        public UserRoleDialog(DTODialogInfo dialogInfo, int accessLevel, IABSTableModel myModel) throws Exception {
            super(dialogInfo, accessLevel, myModel, true);
            setTitleForm(res.getString("title"));
        }



        @Override
        protected JABSPresentationObject createPresentationObject() {
            return new JUserRole(getDialogInfo());
        }
    }
}
