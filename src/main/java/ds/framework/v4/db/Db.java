package ds.framework.v4.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import ds.framework.v4.Global;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The SQLite database and its tables. The static methods work on the application's Db, the one
 * Global.getDb() returns.
 */
public class Db {
	SQLiteDatabase database;
	private String path;
	private int version;
	private final LinkedHashMap<String, Table> tables = new LinkedHashMap<String, Table>();

	/**
	 * Subclasses call setup here with the name, version and tables that open(Context) uses.
	 */
	public void init(Context context) {
	}

	/**
	 * Opens the database of the application's modules.
	 */
	public void initModules(Context context) {
		open(context);
	}

	protected void setup(Context context, String name, int version, List<Table> tables) {
		this.path = context.getDatabasePath(name).getPath();
		this.version = version;
		this.tables.clear();
		for (Table table : tables)
			this.tables.put(table.getName(), table);
	}

	public void open(Context context) {
		init(context);
		database = openDatabase(context, path, version);
	}

	public void open(Context context, String name, int version, List<Table> tables) {
		setup(context, name, version, tables);
		database = openDatabase(context, path, version);
	}

	/**
	 * A new database gets every table; an older version goes through onUpgradeDb. A lower
	 * version leaves the database as it is.
	 */
	protected SQLiteDatabase openDatabase(Context context, String path, int version) {
		SQLiteDatabase db = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
		int oldVersion = db.getVersion();
		if (oldVersion < version) {
			db.beginTransaction();
			try {
				if (oldVersion == 0)
					createTables(db);
				else
					onUpgradeDb(db, oldVersion, version);
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}

	/**
	 * Creates the tables that do not exist yet.
	 */
	public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		for (Table table : tables.values())
			table.create(db);
	}

	public void close() {
		database.close();
	}

	/**
	 * Drops and recreates every table flagged to be cleared on reset.
	 */
	public void reset() {
		beginTransaction();
		try {
			for (Table table : tables.values())
				if (table.clearOnReset) {
					table.drop(database);
					table.create(database);
				}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * Returns null for an unknown table.
	 */
	public static Table getTable(String name) {
		return Global.getDb().tables.get(name);
	}

	public static DatabaseUtils.InsertHelper getInsertHelper(String table) {
		return new DatabaseUtils.InsertHelper(Global.getDb().database, table);
	}

	public static void insert(String table, ContentValues values) {
		Global.getDb().database.insert(table, null, values);
	}

	public static void delete(String table, String where) {
		Global.getDb().database.delete(table, where, null);
	}

	public static void clearTable(String table) {
		delete(table, null);
	}

	/**
	 * Gives the space of deleted rows back to the file system.
	 */
	public static void cleanUp() {
		Global.getDb().database.execSQL("VACUUM");
	}
}
