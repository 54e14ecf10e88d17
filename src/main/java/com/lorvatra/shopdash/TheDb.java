/*
 * Database opened with the name and version from the module Config and the tables gathered by
 * ModuleManager. On a version increase, every module table is dropped and recreated, which
 * discards stored rows. When oldVersion is not lower, only super's upgrade runs.
 */
package com.lorvatra.shopdash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivevel.framework.Db;
import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.module.Config;

import ds.framework.v4.db.Table;

public class TheDb extends Db {
	@Override
	public final void initModules(Context context) {
		ModuleManager moduleManager = ModuleManager.getInstance(context);
		Config config = (Config)ModuleManager.getConfig(context);

		// Table definitions come from the module manager, so the schema follows whichever modules
		// are registered.
		open(context, config.getDbName(), config.getDbVersion(), moduleManager.getTables());
	}

	@Override
	public final void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgradeDb(db, oldVersion, newVersion);

		if (oldVersion < newVersion) {
			// rebuild every module table on upgrade
			for (Table table : ModuleManager.getInstance(ds.framework.v4.Global.getContext()).getTables()) {
				table.drop(db);
				table.create(db);
			}
		}
	}
}
