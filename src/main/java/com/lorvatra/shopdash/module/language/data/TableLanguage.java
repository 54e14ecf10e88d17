/*
 * Declares the local language table with id, name and short columns, filled by
 * LanguagesDownloader.
 */
package com.lorvatra.shopdash.module.language.data;

import ds.framework.v4.db.Table;

public class TableLanguage extends Table {
	public TableLanguage() {
		super("language", true,
				new Table.Column("id", 5121),
				new Table.Column("name", 514),
				new Table.Column("short", 514));
	}
}
