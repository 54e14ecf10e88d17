package ds.framework.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * What templates and adapters need from the activity they work for.
 */
public interface ActivityInterface {

	public Context getContext();

	public Resources getResources();

	/**
	 * Inflates layoutId with root's layout params, without attaching the view to root.
	 */
	public View inflate(int layoutId, ViewGroup root);

	/**
	 * Opens destination for a result; the arguments arrive in its handleArguments.
	 */
	public void callWithArgs(Object destination, Object... arguments);

	/**
	 * Opens destination without waiting for a result.
	 */
	public void sendWithArgs(Object destination, Object... arguments);
}
