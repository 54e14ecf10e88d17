/*
 * Sends scheduled local notifications from the self_notification table and keeps one alarm set for
 * the next. Each start reads notification-delay (-1 switches it off) and holds a partial wake lock
 * while sending. It posts the rows in the window after the stored notification-sent-until time,
 * records the new end, then sets an alarm. The alarm fires NotificationBroadcastReceiver, which
 * starts the service again. Times are epoch seconds, and a row with timestamp T is sent at T minus
 * the delay.
 */
package com.mivevel.framework.module.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.mivevel.framework.Db;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.R;

import ds.framework.v4.Settings;
import ds.framework.v4.common.Debug;
import ds.framework.v4.common.IDate;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class NotificationService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static synchronized void scheduleNext(Context context){
        // Passes the current second plus one, so only send times later than one second from now
        // get an alarm.
        scheduleAlarm(context, (int)(System.currentTimeMillis() / 1000) + 1);
    }

    private static void scheduleAlarm(Context context, int now){
        int delay = loadDelay(context);
        // -1, also the default when the setting is missing, turns scheduling off.
        if(delay == -1){
            return;
        }

        final Db db = new Db();
        db.open(context);

        final TableQuery tq = new TableQuery("self_notification", "notification", db);
        // Example: now 1000 with delay 300 keeps only rows after 1300.
        tq.addCondition(new Condition("timestamp", ">", now + delay));
        // Each entity's earliest qualifying timestamp, sorted on that value with one row kept;
        // getFirstInteger reads it below.
        tq.orderBy("MIN(timestamp)", true);
        tq.select(new String[]{"MIN(timestamp)"});
        tq.setLimit(1);
        tq.groupBy("entity_id");

        final int count = tq.count();
        if (count > 0) {//alarm for next
            // Continuing the example, a row at 1500 sets the alarm for 1200.
            final long atSeconds = tq.getFirstInteger() - delay;
            Debug.debug("notification", "next at: " + (new IDate().setTimeSeconds(atSeconds).format()));
            // The same request code and receiver intent each time, so AlarmManager replaces an
            // earlier pending alarm instead of adding one.
            final PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, NotificationBroadcastReceiver.class),
                    PendingIntent.FLAG_ONE_SHOT);
            final AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
            // RTC_WAKEUP takes milliseconds and wakes the device so the receiver can start the
            // service.
            am.set(AlarmManager.RTC_WAKEUP, atSeconds * 1000, pi);
        }
        db.close();
    }

    private static int loadDelay(Context context){
        // Stored as a string; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(Settings.getString(context, "notification-delay", "-1"));
    }

    /**
     * Static synchronized, sharing the class lock with scheduleNext, so a send and a reschedule
     * never overlap.
     */
    private static synchronized void sendDue(Context context, int delay){
        final Db db = new Db();
        db.open(context);
        Cursor cursor = null;
        final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The window end in row time: rows up to the current second plus the delay are due now.
        final int now = (int)(System.currentTimeMillis() / 1000) + delay;
        // Falls back to the system default notification sound.
        final String sound = Settings.getString(context, "notification-sound", android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        Debug.writeLogFile("tst.txt", "test " + delay + "\n");
        try {
            final TableQuery tq = new TableQuery("self_notification", "notification", db);
            // Rows after the end of the last run's window, however late this run is; a first run
            // takes the last ten seconds.
            tq.addCondition(new Condition("timestamp", 2, Settings.getInt(context, "notification-sent-until", now - 10)));
            tq.addCondition(new Condition("timestamp", 3, now));
            tq.select("entity_id", "text", "timestamp");
            cursor = tq.execute();

            if(cursor.moveToFirst()){
                Intent i;
                int entityId;
                String text;
                PendingIntent pi;
                Notification notification;
                final ModuleManager mm = ModuleManager.getInstance(context);
                // Small icon from the notification module's config; 0 when notification_drawable
                // is missing.
                final int drawable = mm.getModule("notification").getConfig().optInt("notification_drawable");
                do{
                    entityId = cursor.getInt(0);
                    text = cursor.getString(1);
                    Debug.writeLogFile("tst.txt", text + "\n");

                    i = new Intent(context, mm.getActivityClass("home"));
                    // The route id, as DSActivity passes it, so the activity sets up as home.
                    i.putExtra("transport-data", "home");
                    // The entity id as request code keeps each entity's intent apart, and
                    // CANCEL_CURRENT replaces an older one for the same entity.
                    pi = PendingIntent.getActivity(context, entityId, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

                    notification = new NotificationCompat.Builder(context)
                            .setContentIntent(pi)
                            .setSmallIcon(drawable)
                            .setTicker(context.getString(R.string.app_name))
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text)) //enable expand
                            .setContentText(text)
                            .setSound(Uri.parse(sound))
                            .build();
                    // The notification id is the entity id, so a later row for the same entity
                    // replaces the one on screen.
                    nm.notify(entityId, notification);
                } while (cursor.moveToNext());
            }
            // Reached only if the query and posting succeed; after a failure the old end stays, so
            // the next run tries the same rows again.
            Settings.putInt(context, "notification-sent-until", now);
            cursor.close();
        } catch (Throwable t){
            Debug.printStackTrace(t);
        } finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        db.close();

        // scheduleAlarm adds the delay itself, so it gets the current time
        scheduleAlarm(context, now - delay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Feature off: send nothing and ask not to be restarted.
        final int delay = loadDelay(this);
        if(delay == -1){
            return Service.START_NOT_STICKY;
        }
        //set wakelock
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServiceNotifyEvent");
        // Held only around sendDue, which runs synchronously here on the main thread.
        wl.acquire();
        Debug.warn("wakelock", "acquired");
        sendDue(this, delay);
        wl.release();
        Debug.warn("wakelock", "released");
        // Asks the system to restart the service if it is killed; a restart runs a new send pass.
        return Service.START_STICKY;
    }
}
