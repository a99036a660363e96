/*
 * A read-only table panel that lists the system users assigned to one user role, loaded from the
 * server's application access manager. The caller sets the role with setUserRoleID before the
 * panel loads its rows; until then getCollection returns an empty list. No edit dialog is created
 * (createDataEntryDialog returns null), and deleteRecord does nothing, so rows can be viewed but
 * not changed here.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.models.applicationaccess.SystemUserRolesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;
import java.util.Collections;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SystemUserRolesTable extends JABSTablePanel {
    // region Variables
    private long userRoleID;
    // endregion

    // region Constructors
    public SystemUserRolesTable(DTODialogInfo dialogInfo) {
        super(dialogInfo, false, 112);

        ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");
        // The panel title comes from the UserRole_Res bundle, not from the table model.
        super.setTitle(res.getString("titleSystemUsers"));
    }
    // endregion

    // region Properties
    public void setUserRoleID(long userRoleID) {
        // Only stores the ID for the next getCollection call; it does not reload the rows by
        // itself.
        this.userRoleID = userRoleID;
    }
    // endregion

    // region Overriding JABSTablePanel
    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Not used here
        return null;
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new SystemUserRolesTableModel();
    }

    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();

        // Five columns, each built from a model index and a preferred width, so model columns 0 to
        // 4 get widths of 50, 100, 100, 100 and 50.
        tcm.addColumn(new TableColumn(0, 50));

        tcm.addColumn(new TableColumn(1, 100));

        tcm.addColumn(new TableColumn(2, 100));

        tcm.addColumn(new TableColumn(3, 100));

        tcm.addColumn(new TableColumn(4, 50));

        return tcm;
    }

    /**
     * The field is a long that starts at 0, so zero or a negative ID means no role has been
     * chosen, and no server call is made for it.
     */
    @Override
    public Collection<SysUserProfile> getCollection(SelectionCriteria conditions) throws Exception {
        // Nothing to show if no user role is set
        if(userRoleID <= 0)
            return Collections.emptyList();

        // Get SysUsers
        return ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).getSystemUsersForUserRole(userRoleID);
    }

    @Override
    public void deleteRecord(long id) throws Exception {
        // Nothing to do here
    }
    // endregion
}
