/*
 * Shows screen template lines as a three-column table of component name, user name and timestamp,
 * with headers from the ScreenTemplate_Res bundle. The parent sequence model calls
 * getValueAtColumn for each cell, and synchroniseWithModel lets the parent rebuild the list before
 * the records in it are re-flagged.
 */
package obvatia.models.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.scan.ScreenTemplateLine;
import obvatia.models.POSequenceTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.TableModelConstraintException;
import obvatia.util.ABSResourceBundle;

import java.util.List;

public class ScreenComponentsActionButtonsTableModel extends POSequenceTableModel {
    private final transient ABSResourceBundle tableModelRes = ABSResourceBundle.getBundle("ScreenTemplate_Res");

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        String columnName;

        // An index outside 0 to 2 yields an empty header instead of an exception.
        switch (column) {

            case 0:
                columnName = tableModelRes.getString("colComponent");
                break;

            case 1:
                columnName = tableModelRes.getString("colSystemUser");
                break;

            case 2:
                columnName = tableModelRes.getString("colTimestamp");
                break;

            default:
                columnName = "";

        }

        return columnName;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Class columnClass;

        // Only column 2 is typed as Timestamp so the table can render it by type; the user name in
        // column 1 stays a String.
        switch (column) {
            case 2:
                columnClass=java.sql.Timestamp.class;
                break;

            default:
                columnClass=String.class;
                break;
        }

        return columnClass;
    }

    @Override
    protected Object getValueAtColumn(IPOChild poChild, int col) {
        Object ret;
        // The cast requires every row object to be a ScreenTemplateLine, and column 0 also needs
        // its screen component set.
        ScreenTemplateLine componentLine=(ScreenTemplateLine) poChild;

        switch (col) {

            case 0:
                ret=componentLine.getScreenComponent().getComponentName();
                break;

            case 1:
                // The stored user ID is resolved to a name through the proxy on each call; the
                // model keeps no copy of the name.
                ret= ProxyAppServer.getInstance().getSysUserName(componentLine.getSystemUserID());
                break;

            case 2:
                ret= componentLine.getTimestamp();
                break;
            default:
                ret=null;
                break;
        }

        return ret;
    }

    @Override
    public void synchroniseWithModel(List newObjectList) throws TableModelConstraintException {
        // The parent runs first, so the flag pass below works on the freshly synchronised list.
        super.synchroniseWithModel(newObjectList);
        // records flagged 'X' are switched to the update flag 'U'
        objectList.stream().filter(item -> item.getDbFlag()=='X').forEach(item->item.setDbFlag('U'));
    }
}
