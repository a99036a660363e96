/*
 * Shows a list of UserRole objects as a five-column table. Each row is fetched by index through
 * getObjectAt, and four switches map the same column index to a cell value, a localized header, a
 * cell class and a property key, so all four must change together.
 */
package obvatia.models.scan;

import obvatia.bl.scan.UserRole;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

public class UserRoleTableModel extends ABSPOTableModel{

    /**
     * Loaded once in the constructor; each header lookup reuses it.
     */
    private transient ABSResourceBundle res;

    public UserRoleTableModel() {
        res = ABSResourceBundle.getBundle("UserRole_Res");
    }           

    @Override
    public int getColumnCount() { return 5; }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Assumes each row object is a UserRole, otherwise the cast throws ClassCastException.
        UserRole userRole = (UserRole) getObjectAt(rowIndex);
        switch(columnIndex) {
            case 0: return userRole.getCode();
            case 1: return userRole.getDescription();
            case 2: return userRole.isActive();
            case 3: return userRole.getSystemUserID();
            case 4: return userRole.getTimestamp();
            default: return null;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case 0: return res.getString("lbl_Code");
            case 1: return res.getString("col_Desc");
            case 2: return res.getString("col_Active"); 
            case 3: return res.getString("col_System_User_ID");
            case 4: return res.getString("col_Timestamp");
            // An out-of-range column gets an empty header rather than null.
            default: return ""; 
        }
    }

    @Override
    public Class<?> getColumnClass(final int col) {
        switch(col) {
            case 0: return String.class;
            case 1: return String.class;
            case 2: return Boolean.class; 
            case 3: return String.class;
            case 4: return Timestamp.class;
            default: return String.class;
        }
    }

    @Override
    public String getColumnProperty(final int col ) {
        switch(col) {
            case 0: return "CODE";
            case 1: return "DESCRIPTION";
            case 2: return "ACTIVE";
            // Column 3 reads getSystemUserID but maps to this key; unknown columns return null.
            case 3: return "SYSTEM_USER";
            case 4: return "TIMESTAMP";
            default: return null;
        }
    }
}
