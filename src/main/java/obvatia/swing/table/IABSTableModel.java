package obvatia.swing.table;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are objects, one per row.
 */
public interface IABSTableModel extends TableModel {

	/**
	 * row is a model index; a table's view rows are converted first.
	 */
	Object getObjectAt(int row);

	@SuppressWarnings("rawtypes")
	List getDataArray();

	@SuppressWarnings("rawtypes")
	void setDataArray(List data);
}
