/*
 * Base class for named modules whose JSON config is loaded at most once per object. loadConfig
 * first uses a copy cached in Settings; otherwise it reads the asset config/module/<name>.cfg,
 * turns string values under keys ending in a resource type into resource ids, and caches the
 * result back to Settings. Subclasses read values from config and declare their database tables.
 * Activity definitions are built from the config's "activities" array.
 */
package com.mivevel.framework.module;

import android.content.Context;
import android.content.res.Resources;

import ds.framework.v4.Settings;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Table;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Module {
    private String name;
    /**
     * Null until loadConfig succeeds; the JSON getters return null while it is null.
     */
    protected JSONObject config;

    public abstract Table[] getTables();

    public Module(String name) {
        this.name = name;
    }

    public void onCleared() {
    }

    public void onAppStart(Context context) {
    }

    private void resolveResourceIdsInArray(Resources res, String pkg, JSONArray arr) throws JSONException {
        // Only nested objects and arrays are visited; plain strings inside an array have no key
        // and are never converted.
        for (int i = arr.length() - 1; i >= 0; i--) {
            Object value = arr.get(i);
            if (value instanceof JSONObject) {
                resolveResourceIds(res, pkg, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                resolveResourceIdsInArray(res, pkg, (JSONArray) value);
            }
        }
    }

    // replaces string values whose key ends in a resource type with the matching resource id
    protected JSONObject resolveResourceIds(Resources res, String pkg, JSONObject config) {
        Iterator<String> i = config.keys();
        try {
            while (i.hasNext()) {
                String k = i.next();
                Object value = config.get(k);
                if (value instanceof JSONObject) {
                    resolveResourceIds(res, pkg, (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    resolveResourceIdsInArray(res, pkg, (JSONArray) value);
                } else if (value instanceof String) {
                    // Matching is by key suffix. For example, "icon_drawable": "ic_star" becomes
                    // the id getIdentifier finds for drawable ic_star, or 0 when no such resource
                    // exists; "grid" also ends in "id".
                    for (String type : new String[]{"id", "drawable", "string", "layout"}) {
                        if (k.endsWith(type)) {
                            config.put(k, res.getIdentifier((String) value, type, pkg));
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // An exception stops the walk midway, and the partly converted config is still
            // returned and cached.
            Debug.printStackTrace(th);
        }
        return config;
    }

    public final JSONObject getJSONObject(String key) {
        if (this.config == null) {
            return null;
        }
        return this.config.optJSONObject(key);
    }

    public final void loadConfig(Context context) {
        if (this.config == null) {
            try {
                String key = "__module__config__" + this.name;
                // The cached string already holds resolved ids, so it is parsed without resolving
                // again.
                String configString = Settings.getString(context, key, null);
                if (configString != null) {
                    this.config = new JSONObject(configString);
                    return;
                }
                InputStream fileInputStream;
                try {
                    fileInputStream = context.getAssets().open("config/module/" + this.name.toLowerCase() + ".cfg");
                } catch (IOException e) {
                    // A missing asset leaves config null without logging.
                    return;
                }
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                fileInputStream.close();
                this.config = resolveResourceIds(context.getResources(), context.getPackageName(), new JSONObject(new String(buffer, "UTF-8")));
                // Caches the resolved JSON so later loads skip both the asset read and resource
                // resolution.
                Settings.putString(context, key, this.config.toString(), true);
            } catch (Throwable th) {
                Debug.printStackTrace(th);
            }
        }
    }

    public final JSONArray getJSONArray(String key) {
        if (this.config == null) {
            return null;
        }
        return this.config.optJSONArray(key);
    }

    public final JSONObject getConfig() {
        return this.config;
    }

    public final void clearConfig(Context context) {
        // Drops only the stored copy; this.config stays set, so loadConfig on this same object
        // still does nothing.
        Settings.remove(context, "__module__config__" + this.name);
    }

    public final String getName() {
        return this.name;
    }

    public final ActivityDefinition[] getActivityDefinitions(Context context) {
        JSONArray activitiesConfig = null;
        if (this.config != null) {
            activitiesConfig = this.config.optJSONArray("activities");
        }
        ActivityDefinition[] defList;
        if (activitiesConfig != null) {
            // One definition per array entry; with no config or no "activities" key, an empty
            // array is returned.
            defList = new ActivityDefinition[activitiesConfig.length()];
            for (int i = 0; i < activitiesConfig.length(); i++) {
                // optJSONObject gives null for a non-object entry, so the constructor's first
                // optString throws, the error is logged, and that definition keeps its default
                // fields.
                defList[i] = new ActivityDefinition(context, activitiesConfig.optJSONObject(i));
            }
            return defList;
        }
        defList = new ActivityDefinition[0];
        return defList;
    }

    public static class ActivityDefinition {
        public Class<?> activityClass;
        public String id;
        public JSONObject json;
        public int layoutId;
        public int titleStringId;

        public ActivityDefinition(Context context, JSONObject json) {
            this.json = json;
            try {
                this.id = json.optString("id_");
                // The class name is relative to the app package, e.g. "ui.Main" becomes
                // "<package>.ui.Main". If the class is not found, the error is caught and the
                // title and layout ids after it stay 0.
                this.activityClass = Class.forName(context.getPackageName() + "." + json.optString("class"));
                // These keys end in "string" and "layout", so names in the asset have already been
                // turned into resource ids, which optInt reads. "id_" ends in an underscore and
                // stays a string.
                this.titleStringId = json.optInt("title_string");
                this.layoutId = json.optInt("layout");
            } catch (Throwable t) {
                Debug.printStackTrace(t);
            }
        }
    }
}
