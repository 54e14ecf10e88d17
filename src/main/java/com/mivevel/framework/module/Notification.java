/*
 * On app start, seeds both notification delay settings with "-1" the first time
 * "new-notification-delay" is unset, then starts NotificationService. The module declares one
 * notification table.
 */
package com.mivevel.framework.module;

import android.content.Context;

import com.mivevel.framework.module.notification.NotificationService;
import com.mivevel.framework.module.notification.TableNotification;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Table;

public class Notification extends Module {
    public Notification() {
        super("notification");
    }

    @Override
    public final void onAppStart(Context context) {
        // Only the new key is checked, so once it exists, neither setting is overwritten on later
        // starts.
        if (Settings.getString(context, "new-notification-delay", null) == null) {
            Settings.putString(context, "new-notification-delay", "-1", false);
            Settings.putString(context, "notification-delay", "-1", true);
        }
        NotificationService.start(context);
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{new TableNotification()};
    }
}
