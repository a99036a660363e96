/*
 * Combo box of screen template usage types. The UsageType enum maps the stored integer codes to
 * display labels. createComboBox builds an empty single-column model, wraps it in the combo, and
 * fills it through refresh. The model's only column shows each entry's label. ALL carries code -1,
 * and AvailableUserRoleTemplates passes that code to the server when no usage filter applies.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenTemplateUsageComboBox extends JABSComboBox {
    private ScreenTemplateUsageComboBoxModel cmbModel;

	public ScreenTemplateUsageComboBox(DTODialogInfo dialogInfo, ScreenTemplateUsageComboBoxModel cmbModel) {
		super(dialogInfo, cmbModel);
        this.cmbModel = cmbModel;
    }

	public static ScreenTemplateUsageComboBox createComboBox(DTODialogInfo dialogInfo) {
		ScreenTemplateUsageComboBoxModel screenTempModel = new ScreenTemplateUsageComboBoxModel();
		ScreenTemplateUsageComboBox stComboBox = new ScreenTemplateUsageComboBox(dialogInfo, screenTempModel);
		stComboBox.refresh();
		return stComboBox;
	}

    public void refresh() {
    	try {
			// Lists all seven constants in declaration order, so ALL is the first entry.
			List<UsageType> usageList = Arrays.asList(UsageType.ALL, UsageType.NOT_DEFINED, UsageType.SOIL_SCAN,
					UsageType.CLEAN_SCAN, UsageType.CHECKPOINT_SCAN, UsageType.REWASH_SCAN,
					UsageType.RETURN_TO_STOCK_SCAN);
			cmbModel.setDataArray(usageList);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
    }
    

	public enum UsageType {
		ALL(-1, "All"), NOT_DEFINED(0, "Not Defined"), SOIL_SCAN(1, "Soil Scan"), CLEAN_SCAN(2, "Clean Scan"),
		CHECKPOINT_SCAN(3, "Checkpoint Scan"), REWASH_SCAN(4, "Rewash Scan"),
		RETURN_TO_STOCK_SCAN(5, "Return to Stock Scan");

		private final int code;
		private final String label;

		UsageType(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Linear search over the constants; it returns null for codes -2 and below or 6 and above.
		 */
		public static UsageType getByCode(int code) {
			for (UsageType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			return null;
		}

		public static String getLabelByCode(int code) {
			UsageType type = getByCode(code);
			// Unknown codes fall back to their digits: code 3 gives "Checkpoint Scan", while code
			// 9 gives "9".
			return type != null ? type.getLabel() : String.valueOf(code);
		}
	}
    
    public static class ScreenTemplateUsageComboBoxModel extends ABSPOTableModel {
    	public ScreenTemplateUsageComboBoxModel() {
    		super(new ArrayList<>());
    	}

		@Override
		public Object getValueAt(int row, int col) {
			// Only column 0 carries a value; a null entry shows as an empty string.
			if (col == 0) {
				UsageType usage = (UsageType) getObjectAt(row);
				return usage != null ? usage.getLabel(): "";
			}
			return null;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

    }
}
