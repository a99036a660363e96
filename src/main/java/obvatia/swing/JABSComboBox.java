package obvatia.swing;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.table.ABSPOTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Combo box over a table model: each item is a row, shown as the row's first column through the
 * cell renderer of a table on the same model, so renderers set on that table show in the list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JABSComboBox extends JComboBox<Object> {

	private final transient DTODialogInfo dialogInfo;
	private final ABSPOTableModel tableModel;
	/** The table whose cell renderers draw the items */
	protected JABSTable table;
	private boolean notNull = true;

	public JABSComboBox(DTODialogInfo dialogInfo, ABSPOTableModel model) {
		super(model);
		this.dialogInfo = dialogInfo;
		tableModel = model;
		table = new JABSTable(model);
		// runs before the combo hears of the change, as listeners are told last added first
		model.addTableModelListener(e -> putNullValueFirst());
		setRenderer(new ListCellRenderer<Object>() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
				// An index of -1 is the closed combo's own display. Then the row is found from the
				// value's position in the data.
				int row = index >= 0 ? index : tableModel.getDataArray() == null ? -1 : tableModel.getDataArray().indexOf(value);
				// The empty item, and any value not found in the model, show no text.
				Object text = row < 0 || value == ABSPOTableModel.nullValue ? null : tableModel.getValueAt(row, 0);
				// A row of -1 is clamped to 0 so the table is asked only for a real row's
				// renderer.
				TableCellRenderer renderer = table.getCellRenderer(Math.max(row, 0), 0);
				// the combo box sets its own colours on the component it paints; they must not stay
				if (renderer instanceof Component c) {
					c.setBackground(null);
					c.setForeground(null);
				}
				return renderer.getTableCellRendererComponent(table, text, isSelected, false, Math.max(row, 0), 0);
			}
		});
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/** Whether a value must be chosen; if not, an empty first item lets the combo stay empty. */
	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
		List data = tableModel.getDataArray();
		// When a value is required, any empty item is taken out.
		if (notNull && data != null && data.contains(ABSPOTableModel.nullValue)) {
			data = new ArrayList<>(data);
			data.remove(ABSPOTableModel.nullValue);
			tableModel.setDataArray(data);
		}
		putNullValueFirst();
	}

	private void putNullValueFirst() {
		List data = tableModel.getDataArray();
		// Only a non-empty list gets the empty item, and only when it isn't first already.
		// setDataArray fires the model listener, which calls this method again; that second call
		// finds the empty item first and stops.
		if (!notNull && data != null && !data.isEmpty() && data.get(0) != ABSPOTableModel.nullValue) {
			data = new ArrayList<>(data);
			data.add(0, ABSPOTableModel.nullValue);
			tableModel.setDataArray(data);
		}
	}
}
