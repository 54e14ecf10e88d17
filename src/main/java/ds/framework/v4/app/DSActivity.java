package ds.framework.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.Global;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Activity that receives its start arguments through handleArguments and hands what is left to
 * its fragments. Arguments travel in the intent extra "transport-data": one argument bare,
 * several as an Object[].
 */
public class DSActivity extends FragmentActivity implements ActivityInterface {
	/**
	 * Activity ids whose fragments refresh when that activity resumes next; an activity created
	 * afterwards starts with fresh data and drops its id.
	 */
	private static final HashSet<String> childActivities = new HashSet<String>();

	protected String activityId;
	/**
	 * The root of the layout set by setContentView(int).
	 */
	protected View contentView;
	protected boolean hasDrawer;

	/**
	 * What handleArguments left over; each fragment gets it in applyArguments.
	 */
	Object arguments;

	/**
	 * Fragments by their fragment id.
	 */
	final HashMap<String, DSFragmentInterface> fragments = new HashMap<String, DSFragmentInterface>();

	private Menu menu;
	private boolean running;
	/**
	 * Set by beforeLeave: the next activity opened replaces this one.
	 */
	private boolean leaving;

	/**
	 * Marks the activities with these ids, so their fragments refresh when they resume.
	 */
	public static void setChildActivities(Context context, String[] activityIds) {
		Collections.addAll(childActivities, activityIds);
	}

	/**
	 * An intent for the activity class destination; one argument goes bare, several as an array.
	 */
	private Intent intentFor(Object destination, Object[] arguments) {
		Intent intent = new Intent(this, (Class<?>) destination);
		intent.putExtra("transport-data", (Serializable) (arguments == null ? null : arguments.length == 1 ? arguments[0] : arguments));
		return intent;
	}

	/**
	 * Receives the start arguments and returns what is left for the fragments.
	 */
	protected Object handleArguments(Object args) {
		return args;
	}

	protected void startWithIntent(Intent intent, boolean fromNewIntent) {
		this.arguments = handleArguments(intent == null ? null : intent.getSerializableExtra("transport-data"));
	}

	/**
	 * Called with the saved state before the start arguments are handled.
	 */
	public void restoreState(Bundle savedInstanceState) {
	}

	/**
	 * Route hook of subclasses; nothing here calls it.
	 */
	public void navigate(Object args) {
	}

	/**
	 * Error hook of subclasses; nothing here calls it.
	 */
	public void onError(Object args) {
	}

	/**
	 * Called each time the activity resumes.
	 */
	public void onLoad() {
	}

	/**
	 * Called after creation when the layout has a drawer.
	 */
	public void onDrawerReady() {
	}

	/**
	 * @return true if the back press was consumed
	 */
	protected boolean handleBackPress() {
		return false;
	}

	public void trackActionById(int id) {
	}

	/**
	 * The resource name of id, or null when id is not a resource.
	 */
	public String getIdName(int id) {
		try {
			return getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * The next activity opened replaces this one.
	 */
	public void beforeLeave() {
		leaving = true;
	}

	/**
	 * Undoes beforeLeave.
	 */
	public void resetState() {
		leaving = false;
	}

	/**
	 * destination is an activity class. The result comes back to the fragments' onResult.
	 */
	public void callWithArgs(Object destination, Object... arguments) {
		startActivityForResult(intentFor(destination, arguments), 0);
		if (leaving)
			finish();
	}

	public void sendWithArgs(Object destination, Object... arguments) {
		startActivity(intentFor(destination, arguments));
		if (leaving)
			finish();
	}

	/**
	 * Opens the activity as the only one of a new task, so the others close.
	 */
	public void openActivity(Class<?> activityClass, Object args) {
		startActivity(intentFor(activityClass, new Object[] { args }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	public void replaceActivity(Class<?> activityClass, Object args) {
		sendWithArgs(activityClass, args);
		finish();
	}

	/**
	 * Opens the activity of a route id; ActivityBase resolves the id.
	 */
	public void navigateTo(String route, Object... args) {
		sendWithArgs(route, args);
	}

	/**
	 * Hands result to the activity that opened this one, under "transport-data".
	 */
	public void finishWithResult(Object result) {
		Intent intent = new Intent("DS_Goback_Action");
		intent.putExtra("transport-data", (Serializable) result);
		setResult(RESULT_OK, intent);
		finish();
	}

	public HashMap<String, DSFragmentInterface> getFragments() {
		return fragments;
	}

	public DSFragmentInterface findFragmentByName(String name) {
		return fragments.get(name);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public View inflate(int layoutId, ViewGroup root) {
		return getLayoutInflater().inflate(layoutId, root, false);
	}

	/**
	 * Null until the options menu is created.
	 */
	public MenuItem findMenuItem(int id) {
		return menu == null ? null : menu.findItem(id);
	}

	public MenuItem addMenuItem(int id, int titleRes, int iconRes, int showAsAction) {
		MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, titleRes);
		item.setIcon(iconRes);
		item.setShowAsAction(showAsAction);
		return item;
	}

	/**
	 * Hands the item to the fragments until one handles it.
	 */
	public boolean selectMenuItem(int id) {
		for (DSFragmentInterface fragment : fragments.values())
			if (fragment.onMenuItemSelected(id))
				return true;
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.setCurrentActivity(this);
		if (savedInstanceState != null)
			restoreState(savedInstanceState);
		startWithIntent(getIntent(), false);
		childActivities.remove(activityId);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (hasDrawer)
			onDrawerReady();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.setCurrentActivity(this);
		running = true;
		if (childActivities.remove(activityId))
			for (DSFragmentInterface fragment : fragments.values())
				fragment.refresh();
		onLoad();
	}

	@Override
	protected void onPause() {
		running = false;
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Object result = data == null ? null : data.getSerializableExtra("transport-data");
		for (DSFragmentInterface fragment : fragments.values())
			fragment.onResult(result);
	}

	@Override
	public void onBackPressed() {
		if (handleBackPress())
			return;
		for (DSFragmentInterface fragment : fragments.values())
			if (fragment.onBackPressed())
				return;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		trackActionById(item.getItemId());
		return selectMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
	}
}
