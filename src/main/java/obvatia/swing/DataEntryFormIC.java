package obvatia.swing;

/**
 * A form that a table panel opens to add or edit its records.
 */
public interface DataEntryFormIC {

	/**
	 * Shows the form for the record at that row of the table model, or for a new record when the
	 * row is -1, and returns whether it was saved.
	 */
	boolean showForm(int row) throws Exception;

	/** Closes the form and releases it. */
	boolean actionDestroy();
}
