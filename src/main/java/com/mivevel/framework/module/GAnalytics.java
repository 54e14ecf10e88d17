/*
 * Sends Google Analytics app views and events through a tracker for a tracking id. The id is read
 * from Settings, falling back to the config's "ga_id_". Each call resolves the id first and sends
 * nothing while it is empty. App views are keyed by view name, plus the layout id for entry
 * activities, and a view equal to the last one sent is skipped. Errors from the analytics library
 * are swallowed so tracking never interrupts the caller.
 */
package com.mivevel.framework.module;

import android.content.Context;

import com.mivevel.framework.app.EntryActivityInterface;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ds.framework.v4.Settings;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Table;

import java.util.Map;

public class GAnalytics extends Module {
    /**
     * Holds the last app-view map actually sent; trackAppView compares against it to drop repeats.
     */
    private Map<String, String> lastSentView;
    String trackingId;

    public GAnalytics() {
        super("GAnalytics");
    }

    /**
     * Retried on every call while the id is null or empty, so a setting stored later is picked up;
     * once non-empty, it is kept for this object's life. The "ga_id_" key ends in an underscore,
     * so resolveResourceIds leaves it a string.
     */
    private void initTrackingId(Context context) {
        if (this.trackingId == null || this.trackingId.length() == 0) {
            this.trackingId = Settings.getString(context, "module_ganalytics-ga-id", this.config.optString("ga_id_"));
        }
    }

    public final void trackAppView(DSActivity fromActivity, String viewKey) {
        initTrackingId(fromActivity.getContext());
        if (this.trackingId != null && this.trackingId.length() != 0) {
            try {
                Tracker tracker = GoogleAnalytics.getInstance(fromActivity).getTracker(this.trackingId);
                String key = viewKey;
                if (fromActivity instanceof EntryActivityInterface) {
                    // For example, viewKey "home" on layout 5 gives "home/5", so one view key
                    // shown with different layouts counts as different views.
                    key = viewKey + "/" + ((EntryActivityInterface) fromActivity).getLayoutId();
                }
                Map<String, String> map = MapBuilder.createAppView().set("&cd", key).build();
                // only send when the view differs from the last one sent
                if (!map.equals(this.lastSentView)) {
                    tracker.send(map);
                    Debug.debug("DSActivity", "tracking GA App View: " + viewKey);
                    // Set only after send returns, so if send throws, the same view is tried again
                    // on the next call.
                    this.lastSentView = map;
                }
            } catch (Throwable th) {
            }
        }
    }

    public final void trackEvent(DSActivity fromActivity, String category, String action, String label, Long value) {
        initTrackingId(fromActivity.getContext());
        if (this.trackingId != null && this.trackingId.length() != 0) {
            try {
                // Events are not deduplicated, unlike app views; every call sends.
                GoogleAnalytics.getInstance(fromActivity).getTracker(this.trackingId).send(MapBuilder.createEvent(category, action, label, value).build());
                Debug.debug("GAnalytics", "tracking GA event: " + category + " - " + action + " - " + label + " / " + value);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public final Table[] getTables() {
        return new Table[0];
    }
}
