package ds.framework.v4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import ds.framework.v4.db.Db;
import ds.framework.v4.io.ImageLoader;

/**
 * Application-wide state: the context, the Db, the current activity and the shared image loader.
 * The application sets an instance and calls initialize once at start.
 */
public class Global {
	private static Global instance;
	private static Context context;
	private static Db db;
	private static boolean debug;
	private static Activity currentActivity;
	private static ImageLoader imageLoader;
	private static AlertDialog dialog;

	public static void setInstance(Global global) {
		instance = global;
	}

	/**
	 * Keeps the application context, loads the settings and opens the Db of the modules.
	 */
	public void initialize(Context context) {
		Global.context = context;
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		Settings.load(context);
		db = createDb();
		db.initModules(context);
	}

	public Db createDb() {
		return new Db();
	}

	public static Context getContext() {
		return context;
	}

	public static Db getDb() {
		return db;
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * The activity that was resumed last.
	 */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Called by an activity when it resumes. A dialog registered for another activity is
	 * dismissed.
	 */
	public static void setCurrentActivity(Activity activity) {
		if (dialog != null && activity != currentActivity) {
			dialog.dismiss();
			dialog = null;
		}
		currentActivity = activity;
	}

	/**
	 * Registers the dialog on show; it blocks refreshes while it shows.
	 */
	public static void registerDialog(AlertDialog dialog) {
		Global.dialog = dialog;
	}

	public static boolean isRefreshBlocked() {
		return dialog != null && dialog.isShowing();
	}

	public static int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height bound for images that are fitted to a width: the longer side of the screen.
	 */
	public static float getImageHeight() {
		return Math.max(getScreenWidth(), getScreenHeight());
	}

	/**
	 * One loader is shared by the whole application.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null)
			imageLoader = new ImageLoader(context);
		return imageLoader;
	}

	/**
	 * The image cache, emptied when region or language change.
	 */
	public static ImageLoader getCache() {
		return getImageLoader(context);
	}
}
