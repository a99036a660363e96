/*
 * Builds a combo box of active user roles fetched from the scan manager, through the static
 * createComboBox factory rather than a public constructor. The factory loads the data into a
 * UserRoleComboModel first and hides the combo when nothing came back. refreshForContainer reloads
 * the same model later. A nested renderer paints inactive roles orange in the combo's drop-down
 * table once setColoredStandard installs it on the first two columns.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.UserRole;
import obvatia.exceptions.ServerArchipelException;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.models.applicationaccess.UserRoleComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSTable;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UserRoleComboBox extends JABSComboBox {

    @SuppressWarnings("FieldMayBeFinal")
    private UserRoleComboModel model;



    private UserRoleComboBox(DTODialogInfo dialogInfo, UserRoleComboModel model) {
        super(dialogInfo, model);
        this.model = model;
    }



    /**
     * Queries only rows whose ACTIVE column equals "Y". If the server call throws
     * ServerArchipelException, the error goes to ExceptionHandler and lines stays null. The
     * finally block still passes that null to setDataArray.
     */
    private static void setDataListInModel(DTODialogInfo dialogInfo, POCodeMLDescriptionTableModel model) {
        List<UserRole> lines = null;

        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("ACTIVE", SelectionCriteria.EQUAL, "Y", 9);

            lines = ProxyAppServer.getInstance().getScanMgr(dialogInfo).genericGetAll(sc, UserRole.class);

        } catch (ServerArchipelException ex) {
            ExceptionHandler.handle(ex);
        } finally {
            model.setDataArray(lines);
        }
    }



    public static UserRoleComboBox createComboBox(DTODialogInfo dialogInfo) {
        UserRoleComboModel myModel = new UserRoleComboModel();
        setDataListInModel(dialogInfo, myModel);

        UserRoleComboBox combo = new UserRoleComboBox(dialogInfo, myModel);
        combo.setNotNull(false);

        // Checks both null and empty because a failed load leaves null in the model. In either
        // case the combo is hidden and has no selection.
        if (myModel.getDataArray() == null || myModel.getDataArray().isEmpty()) {
            combo.setVisible(false);
            combo.setSelectedItem(null);
        } else {
            combo.setVisible(true);
        }

        return combo;
    }



    /**
     * Reloads the rows only; the visibility chosen in createComboBox is not updated here.
     */
    public void refreshForContainer() {
        setDataListInModel(getDialogInfo(), model);
    }



    public class ColorCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row, final int col) {

            // reset to the table's background so earlier rows don't leak their color
            setBackground(null);

            if (value == null) {
                return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
            }

            // Converts the view row to a model row because the table may be sorted, and
            // model.getDataArray is indexed by model row.
            int modelRow = getTable().convertViewRowToModelRow(row);

            if (modelRow > 0) {
                Object rowObject = model.getDataArray().get(modelRow);

                //if inactive, display colored
                if (rowObject instanceof UserRole && ((UserRole) rowObject).getID() > 0 &&
                        ((UserRole) rowObject).isActive() == false) {
                    setBackground(Color.ORANGE);
                }
            }

            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            setOpaque(true);

            return comp;
        }
    }// end ColorCellRenderer


    public JABSTable getTable() {
        return table;
    }



    public void setColoredStandard() {
        table.setCellRenderer(0, new ColorCellRenderer());
        table.setCellRenderer(1, new ColorCellRenderer());
    }
}
