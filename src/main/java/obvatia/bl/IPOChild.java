package obvatia.bl;

/**
 * An object owned by a parent object and saved with it, such as a row of a child table. A child
 * flagged 'D' is to be deleted when the parent is saved.
 */
public interface IPOChild {

	/**
	 * PersistentObject's getDbFlag meets this, so a subclass only has to declare the interface.
	 */
	char getDbFlag();
}
