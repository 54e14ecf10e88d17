/*
 * Exposes app-wide values (app id, time zone, time format pattern, database name and version) read
 * from this module's loaded JSON config. App id, time zone and time format are cached on first
 * request. The raw config is kept without resource-id resolution, and getTables returns null.
 */
package com.mivevel.framework.module;

import android.content.res.Resources;

import ds.framework.v4.db.Table;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class Config extends Module {
    TimeZone timeZone;
    Integer appId;
    DateFormat dateFormat;

    public Config() {
        super("config");
    }

    public static DateFormat getDefaultDateFormat() {
        return SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /**
     * Needs loadConfig to have run, since this.config is read directly; a missing "app_id" gives
     * 0, which is then cached like any other value.
     */
    public final int getAppId() {
        if (this.appId == null) {
            this.appId = this.config.optInt("app_id");
        }
        return this.appId.intValue();
    }

    /**
     * Returns the config unchanged, so a string-valued key such as "app_id", which ends in "id",
     * is not replaced by a resource lookup.
     */
    @Override
    protected final JSONObject resolveResourceIds(Resources res, String pkg, JSONObject config) {
        return config;
    }

    public final TimeZone getTimeZone() {
        if (this.timeZone == null) {
            // A missing key gives the empty string, and TimeZone.getTimeZone falls back to GMT for
            // ids it cannot parse.
            this.timeZone = TimeZone.getTimeZone(this.config.optString("timezone"));
        }
        return this.timeZone;
    }

    public final DateFormat getTimeFormat() {
        if (this.dateFormat == null) {
            // The pattern comes from "time_format"; it is built once and reused.
            this.dateFormat = new SimpleDateFormat(this.config.optString("time_format"));
        }
        return this.dateFormat;
    }

    public final int getDbVersion() {
        return this.config.optInt("db_version");
    }

    public final String getDbName() {
        return this.config.optString("db_name");
    }

    @Override
    public final Table[] getTables() {
        return null;
    }
}
