/*
 * Backs a table and a combo box with one list, so a row index and a combo index name the same
 * object. setDataArray notifies both kinds of listener. The combo's selected item is kept apart
 * from the list and is dropped when a new list no longer contains it, compared by equals. An
 * out-of-range index or a null list gives null or zero rather than an exception.
 */
package obvatia.swing.table;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of objects, one per row. It is a combo box model as well: the rows are
 * the combo's items.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel, ComboBoxModel<Object> {

	/** The row that stands for "no value" in a combo box that may stay empty */
	public static final PersistentObject nullValue = new PersistentObject(-1);

	// Holds the caller's list itself; changes made to it outside setDataArray reach no listener.
	protected List dataArray;
	private Object selectedItem;

	protected ABSPOTableModel() {
		this(new ArrayList<>());
	}

	protected ABSPOTableModel(List dataArray) {
		this.dataArray = dataArray;
	}

	@Override
	public List getDataArray() {
		return dataArray;
	}

	@Override
	public void setDataArray(List dataArray) {
		this.dataArray = dataArray;
		// Example: selected item A, new list [B, C]: the selection becomes null. With [A, B] it
		// stays A.
		if (selectedItem != null && (dataArray == null || !dataArray.contains(selectedItem))) {
			selectedItem = null;
		}
		fireTableDataChanged();
		// Both events are needed, since table listeners and combo listeners are kept apart.
		fireContentsChanged();
	}

	@Override
	public int getRowCount() {
		return dataArray == null ? 0 : dataArray.size();
	}

	@Override
	public Object getObjectAt(int row) {
		return dataArray == null || row < 0 || row >= dataArray.size() ? null : dataArray.get(row);
	}

	public String getColumnProperty(int col) {
		return null;
	}

	// ComboBoxModel

	@Override
	public int getSize() {
		return getRowCount();
	}

	@Override
	public Object getElementAt(int index) {
		return getObjectAt(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		selectedItem = item;
		// Fires even when the item is unchanged, and does not check that the item is in the list.
		fireContentsChanged();
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		// Shares AbstractTableModel's listener list, keyed by class, so fireTableDataChanged
		// reaches only table listeners and fireContentsChanged only these.
		listenerList.add(ListDataListener.class, l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	private void fireContentsChanged() {
		// The range -1 to -1 names no particular rows, so the whole list counts as changed.
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		for (ListDataListener l : listenerList.getListeners(ListDataListener.class)) {
			l.contentsChanged(event);
		}
	}
}
