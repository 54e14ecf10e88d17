package ds.framework.v4.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of one table: its name, whether Db.reset empties it, and its columns.
 */
public class Table {
	final String name;
	final boolean clearOnReset;
	final Column[] columns;

	public Table(String name, boolean clearOnReset, Column... columns) {
		this.name = name;
		this.clearOnReset = clearOnReset;
		this.columns = columns;
	}

	public String getName() {
		return name;
	}

	/**
	 * Creates the table and an index for each indexed column, unless they exist.
	 */
	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		String separator = "";
		for (Column column : columns) {
			if ((column.type & Column.VIRTUAL) != 0)
				continue;
			sql.append(separator).append(column.name).append(column.getSqlType());
			if ((column.type & Column.PRIMARY_KEY) != 0)
				sql.append(" PRIMARY KEY");
			else if ((column.type & Column.NULLABLE) == 0)
				sql.append(" NOT NULL");
			separator = ", ";
		}
		db.execSQL(sql.append(")").toString());

		for (Column column : columns)
			if ((column.type & (Column.INDEX | Column.PRIMARY_KEY | Column.VIRTUAL)) == Column.INDEX)
				db.execSQL("CREATE INDEX IF NOT EXISTS " + name + "_" + column.name + " ON " + name + " (" + column.name + ")");
	}

	public void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + name);
	}

	/**
	 * A column and its type flags, for example 5121 = PRIMARY_KEY | INDEX | INTEGER.
	 */
	public static class Column {
		static final int INTEGER = 1;
		static final int TEXT = 2;
		static final int BOOLEAN = 8;
		static final int REAL = 16;
		static final int NULLABLE = 512;
		static final int INDEX = 1024;
		static final int PRIMARY_KEY = 4096;
		/** A key of the imported JSON that goes to its own table, not an SQL column. */
		static final int VIRTUAL = 65536;

		final String name;
		final int type;

		public Column(String name, int type) {
			this.name = name;
			this.type = type;
		}

		/**
		 * Booleans are stored as integers.
		 */
		String getSqlType() {
			if ((type & (INTEGER | BOOLEAN)) != 0)
				return " INTEGER";
			if ((type & REAL) != 0)
				return " REAL";
			if ((type & TEXT) != 0)
				return " TEXT";
			return "";
		}
	}
}
