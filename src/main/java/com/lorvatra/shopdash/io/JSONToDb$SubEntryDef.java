package com.lorvatra.shopdash.io;

import ds.framework.v4.db.Table;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Parsed definition of one nested key. valuesById collects that key's values per parent id during
 * one insertRecords call.
 */
class JSONToDb$SubEntryDef {

	String alias;
	String key;
	Table table;
	String targetName;
	HashMap<Integer, Object> valuesById;
	final JSONToDb owner;
	JSONObject subEntries;

	JSONToDb$SubEntryDef(JSONToDb owner) {
		this.owner = owner;
		valuesById = new HashMap<Integer, Object>();
	}
}
