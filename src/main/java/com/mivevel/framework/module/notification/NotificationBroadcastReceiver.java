/*
 * Handles the alarm broadcast set by NotificationService and starts that service to send due
 * notifications. A null from startService is turned into an exception and logged like any other
 * failure.
 */
package com.mivevel.framework.module.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ds.framework.v4.common.Debug;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.warn("notification", "received broadcast");
        try {
            if (context.startService(new Intent(context, NotificationService.class)) == null) {
                throw new Exception("Service not started");
            }
        } catch (Throwable e) {
            Debug.printStackTrace(e);
        }
    }

}
