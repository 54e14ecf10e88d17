/*
 * Database subclass that takes its name from the module Config and remembers the schema version it
 * last opened. init reads the stored version, defaulting to 1, and passes it with an empty table
 * list to setup. openDatabase then writes the version it opened back to Settings under the same
 * key.
 */
package com.mivevel.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivevel.framework.module.Config;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Table;

import java.util.Arrays;
import java.util.List;

public class Db extends ds.framework.v4.db.Db {
	@Override
	protected final SQLiteDatabase openDatabase(Context context, String path, int version) {
		SQLiteDatabase db_write = super.openDatabase(context, path, version);
		Settings.putInt(context, "framework_saved-db-version", version);
		return db_write;
	}

	@Override
	public void init(Context context) {
		Config config = ModuleManager.getConfig(context);
		List<Table> tables = Arrays.asList(new Table[0]);

		setup(context,
				config.getDbName(),
				Settings.getInt(context, "framework_saved-db-version", 1),
				tables
				);
	}

}
