package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Base of every object the application server stores: its id, the flag that tells what is to be
 * done with it in the database, and who changed it last and when.
 */
public class PersistentObject implements Serializable, Cloneable {

	/**
	 * 0 for an object built without an id until setID is called.
	 */
	private long id;
	/** ' ' unchanged, 'N' new, 'U' updated, 'D' to be deleted */
	private char dbFlag = ' ';
	private Timestamp timestamp;
	private long systemUserID;

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	/** A shallow copy of this object. */
	public PersistentObject makeCopy() {
		try {
			return (PersistentObject) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: this class implements Cloneable, and so does every subclass.
			throw new IllegalStateException(e);
		}
	}
}
