/*
 * Tests NotificationService against a local ShopServer that runs for each test, with notification
 * rows written straight into the self_notification table by insert. The stored
 * "notification-delay" setting, in seconds, decides both which rows are due now and when the alarm
 * is set: a row stamped T gets an alarm at (T - delay) * 1000 ms. Each test either takes the
 * service intent the app started or builds the service itself, runs one start command, then reads
 * the posted notifications and the next scheduled alarm through Robolectric shadows.
 */
package com.mivevel.framework.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	/**
	 * Seconds of lead, matching the stored setting: a row stamped now + DELAY is already due, and
	 * the alarm for a later row is set DELAY seconds before its timestamp.
	 */
	private static final int DELAY = 300;

	/**
	 * Each test gets its own server on the default port, and tearDown stops it so the next test
	 * can bind that port again.
	 */
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * With a stored notification-delay (nothing in the app writes one; the default -1 means off), the
	 * service the app starts posts the due row, which opens home, and sets the alarm for the earliest
	 * later row, also when its entity has a later one too, whose broadcast starts the service again.
	 */
	@Test
	public void dueRowIsNotifiedAndNextRowArmsTheAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.putString(app, "new-notification-delay", "-1", false);
		Settings.putString(app, "notification-delay", "" + DELAY, true);
		Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		// The launch must have started NotificationService; its intent is reused below so the
		// service runs with exactly what the app sent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

		int now = (int) (System.currentTimeMillis() / 1000);
		// Entity 7 is due now. Entity 8 has two later rows inserted out of order, so the alarm
		// must come from the earliest timestamp, 3600, and not from insertion order or from that
		// entity's latest row.
		insert(7, "Summer sale starts now", now + DELAY);
		insert(8, "Sale ends tonight", now + 7200);
		insert(8, "Last day of the sale", now + 3600);
		// One start command on a freshly created service: it posts what is due and sets the alarm
		// for the next row.
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are keyed by entity_id, so nothing under 8 shows that neither of entity
		// 8's later rows was posted early.
		assertNull(shadowOf(nm).getNotification(8));
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("Shopdash", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Summer sale starts now", n.extras.getString(Notification.EXTRA_TEXT));
		// The tap intent is opened as a real activity to show it lands on the home route.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		ActivityBase home = (ActivityBase) Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
		assertEquals("home", home.getActivityDefinition().id);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// Earliest later row is now + 3600, minus DELAY 300, gives now + 3300 seconds, times 1000
		// for the alarm's milliseconds.
		assertEquals((now + 3600 - DELAY) * 1000L, alarm.triggerAtTime);
		// Sending the alarm's PendingIntent delivers its broadcast, whose receiver should start
		// the service again once the looper settles.
		alarm.operation.send();
		Start.settle();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * An alarm delivered eleven seconds after its time, as inexact alarms often are, still posts the
	 * row it was set for.
	 */
	@Test
	public void lateAlarmStillNotifiesItsRow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.putString(app, "notification-delay", "" + DELAY, true);
		int now = (int) (System.currentTimeMillis() / 1000);
		// Stamped 3 s beyond the due window, so the first run posts nothing and only sets an
		// alarm.
		insert(9, "Flash sale", now + DELAY + 3);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(9));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// (now + 303 - 300) * 1000 gives an alarm 3 s from now, in milliseconds.
		assertEquals((now + 3) * 1000L, alarm.triggerAtTime);
		// Real wall-clock sleep to 11 s past the trigger, about 14 s after the row was written;
		// the row is then still about 289 s ahead, inside the 300 s window, which is what lets the
		// late run post it.
		Thread.sleep(alarm.triggerAtTime + 11000 - System.currentTimeMillis());
		alarm.operation.send();
		Start.settle();
		// The broadcast only starts the service; building it with that intent and running a start
		// command is what posts the row.
		Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertEquals("Flash sale", shadowOf(nm).getNotification(9).extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * On a first start the app stores the delay -1, which turns notifications off: the service it
	 * starts posts nothing, sets no alarm and asks not to be restarted.
	 */
	@Test
	public void firstStartLeavesNotificationsOff() {
		Application app = RuntimeEnvironment.getApplication();
		// Runs the app's first-start path, which is what stores the delay -1 checked next.
		ModuleManager.getInstance(app).onStart(app);
		assertEquals("-1", Settings.getString(app, "notification-delay", null));
		Intent started = shadowOf(app).getNextStartedService();
		insert(7, "Summer sale starts now", (int) (System.currentTimeMillis() / 1000));
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create();
		// onStartCommand is called directly so its return value can be checked; the row inserted
		// just before is already due, so posting nothing is down to the -1 delay alone.
		assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(started, 0, 1));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	/**
	 * Writes one product row into self_notification; timestamp is in epoch seconds, like the now
	 * values the tests compute.
	 */
	private static void insert(int entityId, String text, int timestamp) {
		ContentValues row = new ContentValues();
		row.put("entity_id", entityId);
		row.put("type", "product");
		row.put("timestamp", timestamp);
		row.put("text", text);
		Db.insert("self_notification", row);
	}
}
