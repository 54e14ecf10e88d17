package com.mivevel.framework.module;

import android.content.Context;

import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class Module$ActivityDefinition {
    public Class<?> activityClass;
    public String id;
    public JSONObject json;
    public int layoutId;
    public int titleStringId;

    /**
     * The class name is relative to the app package, so "ui.Main" in package "a.b" loads
     * "a.b.ui.Main". On failure the error is logged, and layoutId and titleStringId stay 0.
     */
    public Module$ActivityDefinition(Context context, JSONObject json) {
        this.json = json;
        try {
            this.id = json.optString("id_");
            this.activityClass = Class.forName(context.getPackageName() + "." + json.optString("class"));
            this.titleStringId = json.optInt("title_string");
            this.layoutId = json.optInt("layout");
        } catch (Throwable t) {
            Debug.printStackTrace(t);
        }
    }
}
