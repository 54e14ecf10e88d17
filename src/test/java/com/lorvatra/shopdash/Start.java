package com.lorvatra.shopdash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The app's start under Robolectric: `mvn test -Dtest=Start` starts the stub shop server, launches the
 * manifest's launcher activity, follows the screens it opens until home and prints what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
		try {
			Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
					com.lorvatra.shopdash.module.dashboard.HomeActivity.class);
			settle();
			System.out.println("Screen: " + home.getClass().getSimpleName());
			print(home.getWindow().getDecorView(), "");
		} finally {
			ShopServer.stop();
		}
	}

	/**
	 * Starts the activity that the manifest gives for the intent and follows every activity that it
	 * and its successors open, until it reaches the target.
	 */
	public static Activity launch(Intent intent, Class<? extends Activity> target) throws InterruptedException {
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
				intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).get(0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = null;
		for (int i = 0; i < 600; i++) {
			if (intent != null) {
				activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (target.isInstance(activity)) {
				return activity;
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("did not reach " + target.getSimpleName() + ", stopped at " + activity);
	}

	/** Lets background loads finish and their results reach the main thread. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that was started last, as the system would, and lets it load. */
	public static Activity next() throws InterruptedException {
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new IllegalStateException("no activity was started");
		}
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		settle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
			System.out.println(indent + ((TextView)view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
			}
		}
	}
}
