package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * This class is table model for system user roles table. It provides names of the table columns in
 * the specified language and provides values of the main record properties in the selected table column.
 * @see obvatia.bl.applicationaccess.SysUserProfile
 */
public class SystemUserRolesTableModel extends ABSPOTableModel
{
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");

    /**
     * Returns count of columns in the table.
     * @return Number of columns in the table.
     */
    @Override
    public int getColumnCount()
    {
        // The count must match the cases handled in getValueAt, getColumnName and getColumnClass;
        // columns 0 to 7 each have a case there.
        return 8;
    }

    /**
     * Returns value of one of the main SysUserProfile record properties for the selected row and column.
     * @param rowIndex Selected row.
     * @param columnIndex Selected column.
     * @return Property value.
     * @see SysUserProfile
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object o;
        SysUserProfile obj = (SysUserProfile) getObjectAt(rowIndex);

        // Columns 0 and 5 tolerate a missing employee or plant and show an empty string, while
        // columns 1 and 6 call getUserGroup() without a null check, so a profile without a user
        // group fails there.
        switch(columnIndex) {
            case 0:
                o = (obj.getEmployee() != null) && (obj.getEmployee().getPlant() != null)
                        ? obj.getEmployee().getPlant().getCode()
                        : "";
                break;

            case 1:
                o = obj.getUserGroup().getGroupName();
                break;

            case 2:
                o = obj.getName();
                break;

            case 3:
                o = obj.getFullName();
                break;

            case 4:
                // Boolean value here pairs with Boolean.class returned for column 4 in
                // getColumnClass, so the column renders as a check box.
                o = obj.isActive();
                break;

            case 5:
                o = (obj.getEmployee() != null) && (obj.getEmployee().getPlant() != null)
                        ? obj.getEmployee().getPlant().getName()
                        : "";
                break;

            case 6:
                o = obj.getUserGroup().getDescription();
                break;

            case 7:
                // Timestamp value pairs with java.sql.Timestamp.class returned for column 7 in
                // getColumnClass.
                o = obj.getTimestamp();
                break;

            // An index outside 0 to 7 yields null rather than an exception.
            default:
                o = null;
        }

        return o;
    }

    /**
     * Provides name of the table column. The column name is taken from the "UserRole_Res" resource bundle
     * for current Locale.
     * @see ABSResourceBundle
     * @param column Index of the column.
     * @return Column name for specified Locale.
     */
    @Override
    public String getColumnName(int column)
    {
        String columnName;

        switch(column) {
            case 0:
                // Keys are looked up in the "UserRole_Res" bundle; the column order here must
                // match the value order in getValueAt.
                columnName = res.getString("colPlant");
                break;

            case 1:
                columnName = res.getString("colUserGroup");
                break;

            case 2:
                columnName = res.getString("colUserName");
                break;

            case 3:
                columnName = res.getString("colFullName");
                break;

            case 4:
                columnName = res.getString("colActive");
                break;

            case 5:
                columnName = res.getString("colPlantName");
                break;

            case 6:
                columnName = res.getString("colUserGroupDescription");
                break;

            case 7:
                columnName = res.getString("colTimestamp");
                break;
                
            // Unknown column indexes get an empty header.
            default:
                columnName = "";
        }

        return  columnName;
    }

    /**
     * Returns class of the specified column.
     * @param col Selected column.
     * @return Column class.
     */
    @Override
    public Class<?> getColumnClass(int col)
    {
        Class c;

        // Every column not listed here, including the plant code and plant name columns, is
        // reported as String.
        switch(col) {
            case 4:
                c = Boolean.class;
                break;

            case 7:
                c = java.sql.Timestamp.class;
                break;

             default:
                c = String.class;
        }

        return c;
    }
}
