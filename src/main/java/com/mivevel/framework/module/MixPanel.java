/*
 * Sends screens and events to Mixpanel through a MixpanelAPI instance created lazily on the first
 * tracked event. The instance uses a token from Settings, with the config's "mixpanel_id_" as
 * fallback. Screens are sent as events named after the screen. Until a non-empty token is found,
 * every call does nothing, and library errors are swallowed.
 */
package com.mivevel.framework.module;

import android.content.Context;

import com.mivevel.framework.app.EntryActivityInterface;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import ds.framework.v4.Settings;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Table;

import org.json.JSONObject;

public class MixPanel extends Module {
    private MixpanelAPI mixpanel;
    String token;

    public MixPanel() {
        super("mixpanel");
    }

    /**
     * Does nothing until trackEvent has created the instance.
     */
    public final void flush() {
        if (this.mixpanel != null) {
            this.mixpanel.flush();
        }
    }

    public final void trackScreen(DSActivity activity, String screen) {
        String realScreen = screen;
        if (activity instanceof EntryActivityInterface) {
            // For example, screen "list" on layout 7 is tracked as the event "list/7", with no
            // category, label or value.
            realScreen = screen + "/" + ((EntryActivityInterface) activity).getLayoutId();
        }
        trackEvent(activity, null, realScreen, null, null);
    }

    public final void trackEvent(DSActivity activity, String category, String act, String label, Long value) {
        Context context = activity.getContext();
        if (this.mixpanel == null) {
            // The token is read again on each call until an instance exists. The key ends in an
            // underscore, so resolveResourceIds leaves it a string.
            this.token = Settings.getString(context, "module_mixpanel-id", this.config.optString("mixpanel_id_", null));
            if (this.token != null && this.token.length() > 0) {
                this.mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), this.token);
            }
        }
        if (this.mixpanel != null) {
            try {
                JSONObject props = new JSONObject();
                // org.json's put with a null value removes the key, so null category, label or
                // value are left out of props instead of being sent as null.
                props.put("category", category);
                props.put("label", label);
                props.put("value", value);
                this.mixpanel.track(act, props);
                Debug.debug("MixPanel", "tracking event: " + category + " - " + act + " - " + label + " (" + value + ")");
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public final Table[] getTables() {
        return new Table[0];
    }
}
