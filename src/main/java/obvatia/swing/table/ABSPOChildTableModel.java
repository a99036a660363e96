package obvatia.swing.table;

import obvatia.bl.IPOChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model over the children of a parent object. Children flagged 'D' stay in the data, to be
 * deleted when the parent is saved, but are not shown.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ABSPOChildTableModel extends ABSPOTableModel {

	protected abstract Object getValueAtColumn(IPOChild poChild, int col);

	/** The parent object's list that populate copied: a row deleted from the table leaves it too. */
	private List parentList = new ArrayList<>();

	public void populate(List data) {
		// The parent's list itself is kept, not a copy, while the table works on a copy.
		// removeFromParent therefore changes the parent object's list.
		parentList = data;
		setDataArray(new ArrayList<>(data));
	}

	public void removeFromParent(Object child) {
		parentList.remove(child);
	}

	private List<IPOChild> shownRows() {
		List<IPOChild> rows = new ArrayList<>();
		if (dataArray != null) {
			for (Object child : dataArray) {
				// Row indexes count only shown rows, so row 2 may be element 3 of dataArray.
				if (((IPOChild) child).getDbFlag() != 'D') {
					rows.add((IPOChild) child);
				}
			}
		}
		return rows;
	}

	@Override
	public int getRowCount() {
		// Filtered again on each call, so each cell read walks the whole list.
		return shownRows().size();
	}

	@Override
	public Object getObjectAt(int row) {
		List<IPOChild> rows = shownRows();
		// Out of range gives null, which getValueAt passes on to getValueAtColumn.
		return row < 0 || row >= rows.size() ? null : rows.get(row);
	}

	@Override
	public Object getValueAt(int row, int col) {
		// The row is an index into the shown rows.
		return getValueAtColumn((IPOChild) getObjectAt(row), col);
	}
}
