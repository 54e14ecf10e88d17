package ds.framework.v4.db;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a SELECT on one table, with joins, conditions, grouping, order and limit. The SQL is built
 * again on each run, so the query can still change after prepare().
 */
public class TableQuery {
	private final String table;
	private final String alias;
	private final Db db;
	private boolean distinct;
	private final ArrayList<String> columns = new ArrayList<String>(Arrays.asList("*"));
	private final ArrayList<String> joins = new ArrayList<String>();
	private final ArrayList<Condition> joinConditions = new ArrayList<Condition>();
	private final ArrayList<Condition> conditions = new ArrayList<Condition>();
	private final ArrayList<String> groups = new ArrayList<String>();
	private final ArrayList<String> orders = new ArrayList<String>();
	private int limit;

	private String sql;
	private String[] args;

	public TableQuery(String table, String alias, Db db) {
		this.table = table;
		this.alias = alias;
		this.db = db;
	}

	/**
	 * Replaces the selected columns.
	 */
	public void select(String... columns) {
		clearColumns();
		addColumns(columns);
	}

	public void addColumns(String... columns) {
		this.columns.addAll(Arrays.asList(columns));
	}

	public void clearColumns() {
		columns.clear();
	}

	public void distinct() {
		distinct = true;
	}

	/**
	 * type "" gives an inner join, "LEFT" a left join.
	 */
	public void join(String table, String alias, String type, Condition on) {
		joins.add((type.length() > 0 ? " " + type : "") + " JOIN " + table + " AS " + alias + " ON ");
		joinConditions.add(on);
	}

	/**
	 * Conditions are joined with AND.
	 */
	public void addCondition(Condition condition) {
		conditions.add(condition);
	}

	public void groupBy(String column) {
		groups.add(column);
	}

	public void orderBy(String column) {
		orderBy(column, true);
	}

	public void orderBy(String column, boolean ascending) {
		orders.add(column + (ascending ? " ASC" : " DESC"));
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Builds the SQL and its arguments from the current state.
	 */
	public void prepare() {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "")
				.append(join(columns)).append(" FROM ").append(table).append(" AS ").append(alias);
		for (int i = 0; i < joins.size(); i++)
			sql.append(joins.get(i)).append(joinConditions.get(i).toSql(args));
		for (int i = 0; i < conditions.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i).toSql(args));
		if (!groups.isEmpty())
			sql.append(" GROUP BY ").append(join(groups));
		if (!orders.isEmpty())
			sql.append(" ORDER BY ").append(join(orders));
		if (limit > 0)
			sql.append(" LIMIT ").append(limit);
		this.sql = sql.toString();
		this.args = args.toArray(new String[args.size()]);
	}

	private static String join(ArrayList<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
			sb.append(sb.length() == 0 ? "" : ", ").append(part);
		return sb.toString();
	}

	public Cursor execute() {
		prepare();
		return db.database.rawQuery(sql, args);
	}

	/**
	 * Number of rows the query gives.
	 */
	public int count() {
		prepare();
		return (int) DatabaseUtils.longForQuery(db.database, "SELECT COUNT(*) FROM (" + sql + ")", args);
	}

	/**
	 * First column of the first row.
	 */
	public int getFirstInteger() {
		prepare();
		return (int) DatabaseUtils.longForQuery(db.database, sql, args);
	}
}
