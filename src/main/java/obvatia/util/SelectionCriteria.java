/*
 * Collects query conditions in insertion order as immutable ConditionObject entries. The whole
 * criteria object is Serializable so it can be sent as one value. EQUAL and GREATER are the
 * operator codes defined here.
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions a list asks the server for: field, operator, value and value type.
 */
public class SelectionCriteria implements Serializable {
	public static final int EQUAL = 1;
	public static final int GREATER = 2;

	private final List<ConditionObject> conditions = new ArrayList<>();

	public void addCondition(String field, int operator, Object value, int type) {
		conditions.add(new ConditionObject(field, operator, value, type));
	}

	public List<ConditionObject> getConditions() {
		// Returns the live list, so a caller can add or remove conditions held here.
		return conditions;
	}

	public static class ConditionObject implements Serializable {
		private final String field;
		private final int operator;
		/**
		 * Must itself be serializable for the criteria to serialize, though the declared type does
		 * not enforce it.
		 */
		private final Object value;
		private final int type;

		public ConditionObject(String field, int operator, Object value, int type) {
			this.field = field;
			this.operator = operator;
			this.value = value;
			this.type = type;
		}

		public String getField() {
			return field;
		}

		public int getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}

		public int getType() {
			return type;
		}
	}
}
