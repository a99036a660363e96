package obvatia.swing;

import obvatia.swing.table.IABSTableModel;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of the client's lists, one object per row, one row selected at a time.
 */
public class JABSTable extends JTable {

	public JABSTable(IABSTableModel model) {
		this(model, null);
	}

	/** A null column model shows every column of the model. */
	public JABSTable(IABSTableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
		// Edit and Delete act on one selected row.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			// Headers come from the model only where the column model leaves them null, so a given
			// column model keeps its own headers.
			if (column.getHeaderValue() == null) {
				column.setHeaderValue(model.getColumnName(column.getModelIndex()));
			}
		}
	}

	/** Sets the renderer of the column at that view index. */
	public void setCellRenderer(int col, TableCellRenderer renderer) {
		// col is a view index; once columns are moved it may differ from the model column.
		getColumnModel().getColumn(col).setCellRenderer(renderer);
	}

	public int convertViewRowToModelRow(int row) {
		// Without a row sorter the two indexes are equal.
		return convertRowIndexToModel(row);
	}
}
