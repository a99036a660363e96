package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog with a list of available options and a list of selected ones, and buttons that move
 * one or all options across. OK turns the selection into the rows of the parent table: rows of
 * options taken away are flagged 'D' (or dropped when new), options added become new rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class JABSAvailableOptions extends JABSDialog implements DataEntryFormIC {

	protected JPanel headerPanel;
	protected JABSTablePanel parentTablePanel;
	/** The model of the available options */
	protected IABSTableModel model;
	private final IABSTableModel selectedModel;
	private final JABSTable tableAvailable;
	private final JABSTable tableSelected;
	private final JLabel lblAvailable = new JLabel();
	private final JLabel lblSelected = new JLabel();
	protected JABSButton btnSelectOne = new JABSButton(">");
	protected JABSButton btnSelectAll = new JABSButton(">>");
	protected JABSButton btnDeselectOne = new JABSButton("<");
	protected JABSButton btnDeselectAll = new JABSButton("<<");
	/** The options selected when the dialog opened, each with the parent table row it stands for */
	private final Map<Object, PersistentObject> initialRows = new IdentityHashMap<>();
	private boolean saved;

	protected JABSAvailableOptions(DTODialogInfo dialogInfo, int accessLevel, JABSTablePanel tablePanel) {
		super(dialogInfo, ProxyAppServer.getInstance().getMainFrame(), true);
		parentTablePanel = tablePanel;
		// Called twice, so it must return a new model each time, or both lists share one data
		// array. Like every abstract call made from this constructor, it runs before the
		// subclass's field initialisers.
		model = initTableModel();
		selectedModel = initTableModel();
		tableAvailable = new JABSTable(model);
		tableSelected = new JABSTable(selectedModel);
		createHeaderPanel();

		// getCollectionSelected gives one option per row of the parent table not flagged 'D', in order
		List selected = new ArrayList(getCollectionSelected());
		List<PersistentObject> rows = parentTablePanel.getTableModel().getDataArray();
		int i = 0;
		for (PersistentObject row : rows) {
			if (row.getDbFlag() != 'D') {
				// getCollectionSelected must return exactly one option per row not flagged 'D', in
				// row order. Otherwise options are paired with the wrong rows, or get throws when
				// the list runs short.
				initialRows.put(selected.get(i++), row);
			}
		}
		selectedModel.setDataArray(selected);
		List available = new ArrayList(getInitialCollectionAvailable());
		// Options are compared by id because the available and the selected ones are different
		// instances.
		available.removeIf(option -> selected.stream().anyMatch(s -> ((PersistentObject) s).getID() == ((PersistentObject) option).getID()));
		model.setDataArray(available);

		btnSelectOne.addActionListener(e -> actionSelectOne());
		btnSelectAll.addActionListener(e -> actionSelectAll());
		btnDeselectOne.addActionListener(e -> actionDeselectOne());
		btnDeselectAll.addActionListener(e -> actionDeselectAll());
		JPanel moveButtons = new JPanel(new GridLayout(4, 1, 2, 2));
		moveButtons.add(btnSelectOne);
		moveButtons.add(btnSelectAll);
		moveButtons.add(btnDeselectOne);
		moveButtons.add(btnDeselectAll);
		JPanel lists = new JPanel(new BorderLayout());
		lists.add(titled(lblAvailable, tableAvailable), BorderLayout.WEST);
		JPanel centred = new JPanel(new GridBagLayout());
		centred.add(moveButtons);
		lists.add(centred, BorderLayout.CENTER);
		lists.add(titled(lblSelected, tableSelected), BorderLayout.EAST);

		JPanel buttons = JDataEntryDialog.createButtons(this, accessLevel, this::actionOK);
		// A subclass may leave headerPanel null; then no header is shown.
		if (headerPanel != null) {
			getContentPane().add(headerPanel, BorderLayout.NORTH);
		}
		getContentPane().add(lists, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private static JPanel titled(JLabel title, JABSTable table) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(title, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/** The model of both lists. */
	protected abstract IABSTableModel initTableModel();

	/** Builds headerPanel, shown above the lists; runs from the constructor. */
	protected abstract void createHeaderPanel();

	/** Shows the parent object in the header. */
	public abstract void fillHeaderPanelControls();

	/** The options that may be selected. */
	public abstract List getInitialCollectionAvailable();

	/** The options selected now, from the parent table's rows. */
	public abstract List getCollectionSelected();

	/** The new parent table row for a selected option, or null when it cannot be one. */
	public abstract PersistentObject selectedObject2TableObject(PersistentObject po);

	/** A model whose columns the subclass gives. */
	public abstract static class DefaultAvailableTableModel extends ABSPOTableModel {
	}

	public PersistentObject getParentObject() {
		return parentTablePanel.getParentObject();
	}

	public void setTitleForm(String title) {
		setTitle(title);
	}

	public void setTitleAvailable(String title) {
		lblAvailable.setText(title);
	}

	public void setTitleSelected(String title) {
		lblSelected.setText(title);
	}

	public IABSTableModel getTableModelAvailable() {
		return model;
	}

	public IABSTableModel getTableModelSelected() {
		return selectedModel;
	}

	public JABSTable getTableAvailable() {
		return tableAvailable;
	}

	protected void actionSelectOne() {
		move(tableAvailable, tableSelected, false);
	}

	protected void actionSelectAll() {
		move(tableAvailable, tableSelected, true);
	}

	protected void actionDeselectOne() {
		move(tableSelected, tableAvailable, false);
	}

	protected void actionDeselectAll() {
		move(tableSelected, tableAvailable, true);
	}

	/** Moves the selected row, or all rows, of one list to the other. */
	private static void move(JABSTable from, JABSTable to, boolean all) {
		IABSTableModel fromModel = (IABSTableModel) from.getModel();
		IABSTableModel toModel = (IABSTableModel) to.getModel();
		// The lists are copied, and a null array is treated as empty. Each model is then given a
		// new list.
		List source = fromModel.getDataArray() == null ? new ArrayList() : new ArrayList(fromModel.getDataArray());
		List target = toModel.getDataArray() == null ? new ArrayList() : new ArrayList(toModel.getDataArray());
		if (all) {
			target.addAll(source);
			source.clear();
		} else if (from.getSelectedRow() >= 0) {
			// The view row is converted because a sorted table shows rows in a different order
			// than its model holds them.
			target.add(source.remove(from.convertViewRowToModelRow(from.getSelectedRow())));
		}
		fromModel.setDataArray(source);
		toModel.setDataArray(target);
	}

	@Override
	public boolean showForm(int row) {
		pack();
		centerDialog();
		setVisible(true);
		// Only actionOK sets saved, so closing the dialog any other way returns false. The row
		// argument is not used.
		return saved;
	}

	private void actionOK() {
		List rows = new ArrayList(parentTablePanel.getTableModel().getDataArray());
		List selected = selectedModel.getDataArray();
		initialRows.forEach((option, row) -> {
			if (!selected.contains(option)) {
				// A row added since the parent table was loaded ('N') is dropped, not flagged 'D'.
				// A row that is already stored is only flagged.
				if (row.getDbFlag() == 'N') {
					rows.remove(row);
				} else {
					row.setDbFlag('D');
				}
			}
		});
		for (Object option : selected) {
			// An option that was selected when the dialog opened keeps its row, even after being
			// moved out and back. Only options new to the selection get a row, and a null from
			// selectedObject2TableObject skips the option.
			PersistentObject row = initialRows.containsKey(option) ? null : selectedObject2TableObject((PersistentObject) option);
			if (row != null) {
				row.setDbFlag('N');
				rows.add(row);
			}
		}
		parentTablePanel.getTableModel().setDataArray(rows);
		saved = true;
		setVisible(false);
	}

	@Override
	public boolean actionDestroy() {
		dispose();
		return true;
	}
}
