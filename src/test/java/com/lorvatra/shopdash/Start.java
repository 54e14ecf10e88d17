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

	/** The first view under view that is not gone and shows the text, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() == View.GONE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView)view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			View found = find(((ViewGroup)view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view, or its nearest ancestor that takes clicks. */
	public static void click(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View)view.getParent();
		}
		view.performClick();
	}

	/** Clicks what shows the text on the activity's screen. */
	public static void click(Activity activity, String text) {
		click(find(activity.getWindow().getDecorView(), text));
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
