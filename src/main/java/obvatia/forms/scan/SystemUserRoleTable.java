/*
 * Lists the system users attached to one user role in a table panel, loaded from the scan manager
 * on the application server. The owner sets the role ID through setUserRoleID before the grid is
 * filled. getCollection reads that ID and returns no rows while it is zero or negative. The inner
 * model maps each SysUserProfile to eight columns, while the column model here displays only the
 * first five.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;
import java.util.Collections;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * Table holder to display System Users for a User Role.
 */
public class SystemUserRoleTable extends JABSTablePanel {

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");
    /**
     * Stays 0 until setUserRoleID is called, and getCollection treats any value of 0 or below as
     * no role selected.
     */
    private long userRoleID;



    public SystemUserRoleTable(DTODialogInfo dialogInfo) {
        super(dialogInfo, false, 112);
        setTitle(res.getString("titleSystem_User"));
    }




    /**
     * Stores the ID without reloading the grid, so the rows change only when getCollection is next
     * called.
     */
    public void setUserRoleID(long userRoleID) {
        this.userRoleID = userRoleID;
    }



    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }



    @Override
    protected IABSTableModel initTableModel() {
        return new SystemUserRoleTableModel();
    }



    @Override
    protected TableColumnModel initTableColumnModel() {
        // Each TableColumn pairs a model index with a preferred width. Model columns 5 to 7 (plant
        // description, group description, timestamp) get no view column here, so they are not
        // displayed.
        TableColumnModel tcm = new DefaultTableColumnModel();

        tcm.addColumn(new TableColumn(0, 50));
        tcm.addColumn(new TableColumn(1, 100));
        tcm.addColumn(new TableColumn(2, 100));
        tcm.addColumn(new TableColumn(3, 100));
        tcm.addColumn(new TableColumn(4, 50));

        return tcm;
    }



    @Override
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // Avoids querying the server before a role is chosen. A fresh panel with userRoleID 0
        // yields an empty list instead of calling getSystemUsersForUserRole.
        if (userRoleID <= 0) {
            return Collections.emptyList();
        }
        return ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getSystemUsersForUserRole(userRoleID);
    }



    @Override
    public void deleteRecord(long id) throws Exception {
    }



    public class SystemUserRoleTableModel extends ABSPOTableModel {

        private transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");



        @Override
        public int getColumnCount() {
            // Fixed at eight. getValueAt, getColumnName and getColumnClass each handle indices 0
            // to 7 and fall back to a default for any other index.
            return 8;
        }



        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            SysUserProfile obj = (SysUserProfile) getObjectAt(rowIndex);

            switch (columnIndex) {
                case 0:
                    // A profile without an employee or plant shows an empty string.
                    return (obj.getEmployee() != null) && (obj.getEmployee().getPlant() != null)
                            ? obj.getEmployee().getPlant().getCode() : "";
                case 1:
                    return obj.getUserGroup().getGroupName();
                case 2:
                    return obj.getName();
                case 3:
                    return obj.getFullName();
                case 4:
                    // Returned as the profile's boolean so that, together with Boolean.class from
                    // getColumnClass, a JTable can render it as a check box.
                    return obj.isActive();
                case 5:
                    // Uses the same employee and plant null guard as column 0, but yields the
                    // plant description instead of its code.
                    return (obj.getEmployee() != null) && (obj.getEmployee().getPlant() != null)
                            ? obj.getEmployee().getPlant().getDescription() : "";
                case 6:
                    return obj.getUserGroup().getDescription();
                case 7:
                    return obj.getTimestamp();
                default:
                    return null;
            }
        }



        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return res.getString("lblPlant");
                case 1:
                    return res.getString("lblUserGroup");
                case 2:
                    return res.getString("lblUserName");
                case 3:
                    return res.getString("lblFullName");
                case 4:
                    return res.getString("cbActive");
                case 5:
                    return res.getString("plantDesc");
                case 6:
                    return res.getString("userGroupDesc");
                case 7:
                    return res.getString("col_Timestamp");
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
                    return Boolean.class;
                case 5:
                    return String.class;
                case 6:
                    return String.class;
                case 7:
                    return String.class;
                default:
                    return String.class;
            }
        }
    }
}
