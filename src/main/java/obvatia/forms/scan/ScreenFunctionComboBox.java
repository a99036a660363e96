/*
 * A combo box of screen functions, built from the keys of a function-to-components map that the
 * scan manager returns once, in the constructor. refresh rebuilds the model's rows: it can add an
 * "all" row with a null function first, then one row per function, labelled with its screen name.
 * Selecting by function matches on ID, so a function object from elsewhere finds the row that
 * holds its copy, and a null function selects the "all" row. The single-column model shows only
 * the labels, and createComboBox builds the box and fills it in one step.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.ScreenComponent;
import obvatia.bl.scan.ScreenFunction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenFunctionComboBox extends JABSComboBox {
    // region Variables
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ScreenTemplate_Res");

    /**
     * Only the key set of this map is read in this class; the component lists stored as values are
     * not used here.
     */
    private Map<ScreenFunction, List<ScreenComponent>> screenComponentFunctions;
    // endregion

    // region Constructor
    public ScreenFunctionComboBox(DTODialogInfo dialogInfo, ScreenFunctionComboBoxModel cmbModel) {
        super(dialogInfo, cmbModel);
        try {
            // The constructor loads the function map once. If the server call fails, the error is
            // handled and the map stays empty, so a refresh lists no functions.
            screenComponentFunctions = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getScreenComponentFunctions();
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
            screenComponentFunctions = Map.of();
        }
    }
    // endregion

    // region Methods
    public static ScreenFunctionComboBox createComboBox(DTODialogInfo dialogInfo, boolean allLabelShown) {
        ScreenFunctionComboBoxModel screenTempModel = new ScreenFunctionComboBoxModel();
        ScreenFunctionComboBox stComboBox = new ScreenFunctionComboBox(dialogInfo, screenTempModel);
        // A new box has an empty model until refresh runs, so this call is what fills the list.
        stComboBox.refresh(allLabelShown);

        return stComboBox;
    }

    public void refresh(boolean allLabelShown) {
        List<ScreenFunctionComboBoxModelData> screenFunctionComboBoxModelData = new ArrayList<>();

        if(allLabelShown) {
            // The null function marks the "all" row; setSelectedScreenFunction(null) looks for it
            // and getSelectedScreenFunction returns null for it.
            screenFunctionComboBoxModelData.add(new ScreenFunctionComboBoxModelData(null, res.getString("lblAll")));
        }

        // Function rows follow the map's key iteration order and come after the optional "all"
        // row.
        screenFunctionComboBoxModelData.addAll(getScreenComponentFunctionList().stream()
                .map(screenFunction -> new ScreenFunctionComboBoxModelData(screenFunction, screenFunction.getScreenName())).toList());

        ((ABSPOTableModel)getModel()).setDataArray(screenFunctionComboBoxModelData);
    }

    /**
     * Each key goes through makeCopy and is cast back to ScreenFunction, so the rows hold the
     * results of makeCopy rather than the map's key objects.
     */
    private List<ScreenFunction> getScreenComponentFunctionList() {
        return screenComponentFunctions.keySet().stream()
                .map(x -> (ScreenFunction)x.makeCopy())
                .toList();
    }

    public void setSelectedScreenFunction(ScreenFunction screenFunction) {
        List<ScreenFunctionComboBoxModelData> screenFunctionComboBoxModelData = ((ABSPOTableModel)getModel()).getDataArray();

        ScreenFunctionComboBoxModelData selectedComboBoxModelData;
        if(screenFunction != null) {
            // The match uses getID rather than equals, so a caller's function with ID 7 selects
            // the row whose copied function also has ID 7; rows with a null function are skipped.
            selectedComboBoxModelData = screenFunctionComboBoxModelData.stream()
                    .filter(item -> item.getScreenFunction() != null && item.getScreenFunction().getID() == screenFunction.getID())
                    .findFirst()
                    .orElse(null);
        } else {
            // If refresh ran without the "all" row, nothing matches here.
            selectedComboBoxModelData = screenFunctionComboBoxModelData.stream()
                    .filter(item -> item.getScreenFunction() == null)
                    .findFirst()
                    .orElse(null);
        }
        // When no row matched, null is passed on as the selected item.
        setSelectedItem(selectedComboBoxModelData);
    }

    public ScreenFunction getSelectedScreenFunction() {
        ScreenFunctionComboBoxModelData selectedItem = (ScreenFunctionComboBoxModelData)getSelectedItem();
        // Returns null both when nothing is selected and when the "all" row is selected.
        return (selectedItem != null) ? selectedItem.getScreenFunction() : null;
    }
    // endregion

    // region Inner Classes
    public static class ScreenFunctionComboBoxModelData {
        // region Variables
        private final ScreenFunction screenFunction;
        private final String label;
        // endregion

        // region Constructor
        public ScreenFunctionComboBoxModelData(ScreenFunction screenFunction, String label) {
            this.screenFunction = screenFunction;
            this.label = label;
        }
        // endregion

        // region Getters And Setters
        public ScreenFunction getScreenFunction() {
            return screenFunction;
        }
        public String getLabel() {
            return label;
        }
        // endregion
    }

    public static class ScreenFunctionComboBoxModel extends ABSPOTableModel {
        // region Methods
        @Override
        public Object getValueAt(int row, int col) {
            // Only column 0 exists (see getColumnCount), and it shows the row's label.
            return col == 0 ? ((ScreenFunctionComboBoxModelData)getObjectAt(row)).getLabel() : null;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }
        // endregion
    }
    // endregion
}
