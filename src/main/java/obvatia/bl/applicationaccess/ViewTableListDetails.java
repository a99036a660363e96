package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * One audit trail row with the names it refers to: what changed in which table, the old and new
 * value, and the business unit, user and workstation of the change. The timestamp is the time
 * of the change.
 */
public class ViewTableListDetails extends PersistentObject {

	private String tablename;
	private String uniqueKey;
	private String action;
	private String columnName;
	private String oldValue;
	private String newValue;
	private String businessUnitCode;
	private String businessUnitDesc;
	private String sysuser;
	private String workStation;
	/**
	 * Their meaning is not fixed by this class.
	 */
	private String extraField1;
	private String extraField2;
	private String extraField3;
	private String extraField4;
	private String extraField5;
	private String extraField6;
	/**
	 * Text like every other value, so sorting on it is textual: "10" comes before "9".
	 */
	private String rowNumber;

	public String getTablename() {
		return tablename;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public String getAction() {
		return action;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOldValue() {
		return oldValue;
	}

	/**
	 * Returns newValue, although the getter is spelled differently from the field and the other
	 * getters.
	 */
	public String getNew_value() {
		return newValue;
	}

	public String getBusinessUnitCode() {
		return businessUnitCode;
	}

	public String getBusinessUnitDesc() {
		return businessUnitDesc;
	}

	public String getSysuser() {
		return sysuser;
	}

	public String getWorkStation() {
		return workStation;
	}

	public String getExtraField1() {
		return extraField1;
	}

	public String getExtraField2() {
		return extraField2;
	}

	public String getExtraField3() {
		return extraField3;
	}

	public String getExtraField4() {
		return extraField4;
	}

	public String getExtraField5() {
		return extraField5;
	}

	public String getExtraField6() {
		return extraField6;
	}

	public String getRowNumber() {
		return rowNumber;
	}
}
