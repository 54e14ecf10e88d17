/*
 * Returns the "languages" object of this module's config, or null when it is absent; the module
 * declares no tables.
 */
package com.mivevel.framework.module;

import ds.framework.v4.db.Table;

import org.json.JSONObject;

public class Language extends Module {
    public Language() {
        super("language");
    }

    public final JSONObject getLanguages() {
        return this.config.optJSONObject("languages");
    }

    @Override
    public Table[] getTables() {
        return new Table[0];
    }
}
