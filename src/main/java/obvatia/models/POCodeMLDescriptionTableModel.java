package obvatia.models;

import obvatia.swing.table.ABSPOTableModel;

/**
 * Table and combo model over objects that have a code and a description: column 0 shows the
 * code, column 1 the description. A row that is not such an object, as the null value, shows
 * blanks.
 */
public abstract class POCodeMLDescriptionTableModel extends ABSPOTableModel {

	/** The code of a row's object, or null when the object is not of the model's type. */
	protected abstract String getCode(Object po);

	protected abstract String getDescription(Object po);

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int row, int col) {
		Object po = getObjectAt(row);
		// Any column other than 0 gives the description; null becomes the empty string.
		String value = po == null ? null : col == 0 ? getCode(po) : getDescription(po);
		return value == null ? "" : value;
	}
}
