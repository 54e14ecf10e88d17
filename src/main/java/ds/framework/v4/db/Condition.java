package ds.framework.v4.db;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One SQL condition on a column. A String value is inserted as given, so it may be a column name
 * or a literal the caller has quoted; a null value is NULL; numbers and lists of numbers are
 * values. toString() gives the SQL with the values written in, for a raw where clause.
 */
public class Condition {
	/** Operators of the int codes: 0 "=", 1 "<", 2 ">", 3 "<=", 4 ">=". */
	private static final String[] OPERATORS = { "=", "<", ">", "<=", ">=" };

	private String column;
	private String operator;
	private Object value;

	protected Condition() {
	}

	/**
	 * column = value, or column IN (...) for a list.
	 */
	public Condition(String column, Object value) {
		this(column, value instanceof Collection ? "IN" : "=", value);
	}

	public Condition(String column, int operator, Object value) {
		this(column, OPERATORS[operator], value);
	}

	public Condition(String column, String operator, Object value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * Returns the SQL. With args given, numbers become "?" and are added to args in order; with
	 * null args they are written in.
	 */
	String toSql(ArrayList<String> args) {
		String sql = column + " " + operator + " ";
		if (value == null)
			return sql + "NULL";
		if (value instanceof String)
			return sql + value;
		if (!(value instanceof Collection))
			return sql + bind(value, args);

		StringBuilder list = new StringBuilder();
		for (Object item : (Collection<?>) value)
			list.append(list.length() == 0 ? "" : ",").append(bind(item, args));
		return sql + "(" + list + ")";
	}

	private static String bind(Object value, ArrayList<String> args) {
		if (args == null)
			return String.valueOf(value);
		args.add(String.valueOf(value));
		return "?";
	}

	@Override
	public String toString() {
		return toSql(null);
	}
}
