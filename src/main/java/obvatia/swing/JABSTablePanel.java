package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.table.TableColumnModel;

/**
 * A titled list of records with a tool bar to add, edit, delete and refresh them. A top-level
 * table lists records of the server; a child table lists records of its parent form's object.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class JABSTablePanel extends JPanel {

	private final transient DTODialogInfo dialogInfo;
	private final boolean topLevel;
	private final JLabel lblTitle = new JLabel();
	private final JABSButton btnAdd = new JABSButton("Add");
	private final JABSButton btnEdit = new JABSButton("Edit");
	private final JABSButton btnDelete = new JABSButton("Delete");
	private final JABSButton btnRefresh = new JABSButton("Refresh");
	private int accessLevel;
	private boolean delFromDatabase;
	private JABSPresentationObject parentPresentationObject;
	/** Extra controls of the tool bar, built by createAddToolPanel */
	protected JPanel addToolPanel;
	protected IABSTableModel tableModel;
	protected JABSTable table;

	/**
	 * @param topLevel whether the records are deleted on the server at once
	 * @param screenID the number of the screen on the server
	 */
	protected JABSTablePanel(DTODialogInfo dialogInfo, boolean topLevel, int screenID) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		this.topLevel = topLevel;
		// Without dialog info the panel allows full access.
		accessLevel = dialogInfo != null && dialogInfo.isReadOnly() ? JABSPresentationObject.READ_ONLY : JABSPresentationObject.FULL_ACCESS;
		// initTableModel and initTableColumnModel run inside this constructor, before a subclass's
		// own fields are set, so they must not rely on them.
		tableModel = initTableModel();
		table = new JABSTable(tableModel, initTableColumnModel());

		// -1 tells actionAddEdit to add a new record.
		btnAdd.addActionListener(e -> actionAddEdit(-1));
		btnEdit.addActionListener(e -> {
			// Edit with no row selected does nothing; the form gets a model row, not a view row.
			if (table.getSelectedRow() >= 0) {
				actionAddEdit(table.convertViewRowToModelRow(table.getSelectedRow()));
			}
		});
		btnDelete.addActionListener(e -> actionDelete());
		btnRefresh.addActionListener(e -> actionRefreshGrid());
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(btnAdd);
		toolBar.add(btnEdit);
		toolBar.add(btnDelete);
		toolBar.add(btnRefresh);
		// This also runs before a subclass's fields are set; addToolPanel is added only if the
		// hook sets it.
		createAddToolPanel();
		if (addToolPanel != null) {
			toolBar.add(addToolPanel);
		}
		JPanel north = new JPanel(new BorderLayout());
		north.add(lblTitle, BorderLayout.NORTH);
		north.add(toolBar, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		// Sets the buttons for the first access level.
		updateButtons();
	}

	/** The form that adds and edits the records, or null when they cannot be added or edited here. */
	protected abstract DataEntryFormIC createDataEntryDialog() throws Exception;

	protected abstract IABSTableModel initTableModel();

	/** The columns shown; null shows every column of the model. */
	protected TableColumnModel initTableColumnModel() {
		return null;
	}

	public abstract Collection getCollection(SelectionCriteria conditions) throws Exception;

	public abstract void deleteRecord(long id) throws Exception;

	/** Hook to put extra controls into addToolPanel; runs from the constructor. */
	protected void createAddToolPanel() {
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public Frame getParentFrame() {
		return JOptionPane.getFrameForComponent(this);
	}

	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	public IABSTableModel getTableModel() {
		return tableModel;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
		updateButtons();
	}

	/** Whether a delete in a child table goes to the server at once, through deleteRecord. */
	public void setDelFromDatabase(boolean delFromDatabase) {
		this.delFromDatabase = delFromDatabase;
		updateButtons();
	}

	public void setParentPresentationObject(JABSPresentationObject parentPresentationObject) {
		this.parentPresentationObject = parentPresentationObject;
	}

	/** The object of the parent form, or null. */
	public PersistentObject getParentObject() {
		return parentPresentationObject == null ? null : parentPresentationObject.getCurrentObject();
	}

	private void updateButtons() {
		// Edit is never disabled here, and Delete needs a top-level table or a child table that
		// deletes on the server.
		boolean mayChange = accessLevel != JABSPresentationObject.READ_ONLY;
		btnAdd.setEnabled(mayChange);
		btnDelete.setEnabled(mayChange && (topLevel || delFromDatabase));
	}

	/** Loads the records into the table. */
	public void populate() {
		try {
			// No conditions. The collection is copied into a new list, so the model does not hold
			// the one getCollection returned. On an error the table keeps its old rows.
			tableModel.setDataArray(new ArrayList<>(getCollection(null)));
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, null, this);
		}
	}

	public void clearTable() {
		tableModel.setDataArray(new ArrayList<>());
	}

	/** Performs the action of the refresh button: reloads the records. */
	public void actionRefreshGrid() {
		// False skips both the reload and actionsAfterRefresh.
		if (actionsBeforeRefresh()) {
			populate();
			actionsAfterRefresh();
		}
	}

	/** Runs before a refresh; false stops it. */
	protected boolean actionsBeforeRefresh() {
		return true;
	}

	protected void actionsAfterRefresh() {
	}

	private void actionAddEdit(int row) {
		try {
			DataEntryFormIC form = createDataEntryDialog();
			// Add and Edit do nothing silently when there is no form.
			if (form == null) {
				return;
			}
			boolean saved = form.showForm(row);
			// The form is destroyed whether or not it saved, before any reload.
			form.actionDestroy();
			// Only a top-level table is reloaded from the server after a save.
			if (saved && topLevel) {
				actionRefreshGrid();
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, null, this);
		}
	}

	private void actionDelete() {
		// A view row, converted to a model row before the object is read.
		int row = table.getSelectedRow();
		if (row < 0 || JOptionPane.showConfirmDialog(this, "Delete the selected record?", lblTitle.getText(),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			PersistentObject po = (PersistentObject) tableModel.getObjectAt(table.convertViewRowToModelRow(row));
			// The Delete button is enabled only for a top-level table or with delFromDatabase, so
			// the server delete always comes first. If it throws, the table stays unchanged.
			deleteRecord(po.getID());
			if (topLevel) {
				actionRefreshGrid();
			} else {
				// A copy is changed and set back, so the model's own list is not edited in place
				// and its listeners are told. remove drops the first equal object.
				List data = new ArrayList<>(tableModel.getDataArray());
				data.remove(po);
				tableModel.setDataArray(data);
				// The object also leaves the parent object's list that the child model was
				// populated from.
				if (tableModel instanceof ABSPOChildTableModel childModel) {
					childModel.removeFromParent(po);
				}
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, null, this);
		}
	}
}
