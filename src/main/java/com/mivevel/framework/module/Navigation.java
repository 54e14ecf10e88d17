/*
 * Returns the "main_pages" array from this module's config, or null when the config or key is
 * missing; declares no tables.
 */
package com.mivevel.framework.module;

import ds.framework.v4.db.Table;

import org.json.JSONArray;

public class Navigation extends Module {
    public Navigation() {
        super("navigation");
    }

    public final JSONArray getMainPages() {
        return getJSONArray("main_pages");
    }

    @Override
    public final Table[] getTables() {
        return new Table[0];
    }
}
