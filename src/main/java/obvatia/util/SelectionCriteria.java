package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions a list query sends to the server. Each condition names a field, an operator
 * (1 equal, 2 not equal), the value, and how the value is compared (9 as given).
 */
public class SelectionCriteria implements Serializable {

	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;

	private final List<Condition> conditions = new ArrayList<>();

	public void addCondition(String field, int operator, Object value, int type) {
		// Conditions keep the order they were added in; duplicates are kept.
		conditions.add(new Condition(field, operator, value, type));
	}

	public List<Condition> getConditions() {
		// The list itself, so changes to it change the criteria.
		return conditions;
	}

	/**
	 * value must be serializable as well for the criteria to be sent.
	 */
	public record Condition(String field, int operator, Object value, int type) implements Serializable {
	}
}
