/*
 * Drives the app's start under Robolectric while the shop server cannot be reached, and checks the
 * error choice its initializer then shows. A socket held on the server's port makes every
 * connection fail. The helper homeSendsBackToChoice launches to home, waits out two initializer
 * passes and leaves home and the dialog's view in fields. The test presses the dialog's cancel
 * button, expecting an exit through RouterActivity. It then relaunches, starts the server, presses
 * the confirm button, and checks that home's resume opens nothing and shows loaded data.
 */
package com.lorvatra.shopdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.mivevel.framework.app.RouterActivity;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {
	private Activity home;
	private View choice;

	@After
	public void tearDown() {
		// Runs after the test even when it fails partway, so a server started at the confirm step
		// does not keep the port for later tests.
		ShopServer.stop();
	}

	@Test
	public void failedPreloadShowsChoiceWhoseNoLeavesAndWhoseYesReachesHome() throws Exception {
		ServerSocket down = holdServerPort();
		try {
			Activity initializer = homeSendsBackToChoice();
			choice.findViewById(R.id.cancelButton).performClick();
			Start.settle();
			// The cancel path starts RouterActivity with FLAG_ACTIVITY_CLEAR_TASK, and that
			// activity is finishing as soon as it is set up.
			Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(RouterActivity.class.getName(), exit.getComponent().getClassName());
			assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
			assertTrue(Robolectric.buildActivity(RouterActivity.class, exit).setup().get().isFinishing());

			// opened again from the launcher, still without a server
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			initializer = homeSendsBackToChoice();
			// The held socket is closed first so the server can bind the same port.
			down.close();
			ShopServer.start(ShopServer.DEFAULT_PORT);
			choice.findViewById(R.id.confirmButton).performClick();
			// Each settle takes at least 750 ms, so this waits up to about 150 seconds for the
			// initializer to finish its reload.
			for (int i = 0; i < 200 && !initializer.isFinishing(); i++) {
				Start.settle();
			}
			assertTrue(initializer.isFinishing());
		} finally {
			down.close();
		}
		// back on home, whose resume now finds every preloader loaded; the initializer marked it to
		// refresh, so the dashboard that could not load before shows
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((ActivityThread)RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(home);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The shop table in the app's database holds 4 rows once the server's data has loaded.
		assertEquals(4, DatabaseUtils.queryNumEntries(RuntimeEnvironment.getApplication().openOrCreateDatabase("shopdash.db", 0, null), "shop"));
		Start.settle();
		assertTrue(shows(home.getWindow().getDecorView(), "Weekend"));
	}

	/**
	 * Home is reached with nothing preloaded; its start reopens the initializer once, which preloads
	 * again and goes back; home's next resume still finds nothing preloaded and reopens the
	 * initializer, which shows the error choice.
	 */
	private Activity homeSendsBackToChoice() throws InterruptedException {
		home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Activity initializer = Start.next();
		// Home started only the initializer; nothing else is queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(InitializerActivity.class, initializer.getClass());
		// The first pass shows no choice; only the second reopening does.
		assertNull(initializer.getFragmentManager().findFragmentByTag("TAG_CHOOSE_DIALOG"));
		for (int i = 0; i < 200 && !initializer.isFinishing(); i++) {
			Start.settle();
		}
		assertTrue(initializer.isFinishing());
		((ActivityThread)RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(home);
		initializer = Start.next();
		assertFalse(shows(home.getWindow().getDecorView(), "Weekend"));
		assertEquals(InitializerActivity.class, initializer.getClass());
		// Kept in a field so the test can press the dialog's buttons.
		choice = ((DialogFragment)initializer.getFragmentManager().findFragmentByTag("TAG_CHOOSE_DIALOG")).getDialog().getWindow().getDecorView();
		assertEquals(initializer.getString(R.string.preload_failed), ((TextView)choice.findViewById(R.id.messageView)).getText().toString());
		return initializer;
	}

	private static boolean shows(View view, String text) {
		// Unlike Start.find, gone or invisible views count too, so this reports the text anywhere
		// in the tree.
		if (view instanceof TextView && text.contentEquals(((TextView)view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			if (shows(((ViewGroup)view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the server's port and drops every connection, so the app finds no server there even
	 * while a test run beside this one would serve it.
	 */
	private static ServerSocket holdServerPort() throws Exception {
		final ServerSocket socket = new ServerSocket();
		// Binding is retried every 100 ms while the port is taken, giving up with the
		// BindException after 3001 tries, about five minutes.
		for (int i = 0; !socket.isBound(); i++) {
			try {
				socket.bind(new InetSocketAddress("127.0.0.1", ShopServer.DEFAULT_PORT));
			} catch (BindException e) {
				if (i == 3000) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// Each connection is closed as soon as it is accepted; the loop ends when
					// closing the socket makes accept throw.
					while (true) {
						socket.accept().close();
					}
				} catch (IOException e) {
				}
			}
		}.start();
		return socket;
	}
}
