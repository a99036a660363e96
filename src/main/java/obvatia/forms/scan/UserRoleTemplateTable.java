/*
 * Shows the screen templates assigned to a parent user role inside that role's data-entry form,
 * with each row a UserRoleTemplate carrying its usage. getCollection returns nothing. Instead,
 * actionRefreshGrid takes the rows from the parent UserRole's getAllUserRoleTemplates and pushes
 * them into the child table model. Adding opens AvailableUserRoleTemplates with this panel.
 * Deleting removes the selected usage on the server by parent role ID and usage. The model exposes
 * seven columns, and the column model displays the first three.
 */
package obvatia.forms.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.UserRole;
import obvatia.bl.scan.UserRoleTemplate;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * JTable which holds all screen templates which are assigned to the User Role and the usages of those templates.
 */
public class UserRoleTemplateTable extends JABSTablePanel {

    /**
     * The same "UserRole_Res" bundle as the model below.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");



    public UserRoleTemplateTable(DTODialogInfo dialogInfo, JABSPresentationObject parentDataEntryForm) {
        super(dialogInfo, false, 101);

        setTitle(res.getString("template_title"));
        setAccessLevel(parentDataEntryForm.getAccessLevel());
        setDelFromDatabase(true);

        setParentPresentationObject(parentDataEntryForm);
    }



    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new AvailableUserRoleTemplates(getDialogInfo(), getAccessLevel(), this);
    }



    @Override
    protected IABSTableModel initTableModel() {
        return new UserRoleTemplateTableModel();
    }



    @Override
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // Always empty, so the standard load path brings in no rows; the real data arrives through
        // actionRefreshGrid.
        return Collections.emptyList();
    }



    /**
     * Performs the action associated with the refresh button.
     * It fills the grid with the templates of the parent User Role.
     */
    @Override
    public void actionRefreshGrid() {
        // If actionsBeforeRefresh returns false, the grid is left as it was and
        // actionsAfterRefresh is not called either.
        if (actionsBeforeRefresh() == false) {
            return;
        }

        try {
            // With no parent object yet, the grid keeps its current rows, but actionsAfterRefresh
            // still runs.
            if (getParentObject() != null) {
                populate(((UserRole) getParentObject()).getAllUserRoleTemplates());
            }
        } catch (Exception e) {
            // Errors from reading the parent's templates are reported through ExceptionHandler
            // rather than thrown, so actionsAfterRefresh runs even after a failure.
            ExceptionHandler.handle(e);
        }

        actionsAfterRefresh();
    }



    public void populate(List<UserRoleTemplate> data) {
        // The cast holds because initTableModel creates a UserRoleTemplateTableModel, which
        // extends ABSPOChildTableModel.
        ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;

        poChildTM.populate(data);
    }



    @Override
    public void deleteRecord(long id) throws Exception {
        // Deletes the template usage of the selected row
        int row = table.getSelectedRow();
        UserRoleTemplate template = (UserRoleTemplate) tableModel.getObjectAt(row);

        ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).deleteUserRoleTemplate(getParentObject().getID(), template.getUsage());
    }



    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();

        tcm.addColumn(new TableColumn(0, 200));
        tcm.addColumn(new TableColumn(1, 100));
        tcm.addColumn(new TableColumn(2, 200));

        return tcm;
    }



    public class UserRoleTemplateTableModel extends ABSPOChildTableModel {

        private transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");



        @Override
        public int getColumnCount() {
            return 7;
        }



        @Override
        protected Object getValueAtColumn(IPOChild poChild, int col) {
            UserRoleTemplate obj = (UserRoleTemplate) poChild;

            switch (col) {
                case 0:
                    // Converts the stored usage code into its display label through
                    // ScreenTemplateUsageComboBox.UsageType.
                    return ScreenTemplateUsageComboBox.UsageType.getLabelByCode(obj.getUsage());
                case 1:
                    return obj.getScreenTemplate().getCode();
                case 2:
                    return obj.getScreenTemplate().getDescription();
                case 3:
                    // Calls ProxyAppServer.getSysUserName each time this cell is read, turning the
                    // stored system user ID into a name.
                    return ProxyAppServer.getInstance().getSysUserName(obj.getSystemUserID());
                case 4:
                    return obj.getTimestamp();
                case 5:
                    return obj.getScreenTemplate().isActive();
                case 6:
                    return obj.getScreenTemplate().isDefaultTemplate();
                default:
                    return null;
            }
        }



        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return res.getString("colUsage");
                case 1:
                    return res.getString("lbl_Code");
                case 2:
                    return res.getString("col_Desc");
                case 3:
                    return res.getString("col_SysUser");
                case 4:
                    return res.getString("col_Timestamp");
                case 5:
                    return res.getString("col_Active");
                case 6:
                    return res.getString("col_Default_Template");
                default:
                    return "";
            }
        }



        @Override
        public Class<?> getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                case 4:
                    return Timestamp.class;
                case 5:
                    // Columns 5 and 6 report Boolean so a JTable can show the active and
                    // default-template flags as check boxes.
                    return Boolean.class;
                case 6:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }
    }
}
