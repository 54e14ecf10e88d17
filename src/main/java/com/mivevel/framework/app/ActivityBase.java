/*
 * Base activity that ties each screen to a string activity id and resolves it through a
 * ModuleManager into a layout, an action bar title, a module definition and analytics events. The
 * id arrives either as the first launch argument, which handleArguments strips off, or from the
 * saved-state key "activity_id". callWithArgs and sendWithArgs put a string destination in front
 * of the arguments and swap it for its activity class, so the started ActivityBase finds its own
 * id there.
 */
package com.mivevel.framework.app;

import android.content.Intent;
import android.os.Bundle;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.GAnalytics;
import com.mivevel.framework.module.MixPanel;
import com.mivevel.framework.module.Module;

import ds.framework.v4.app.DSActivity;

public abstract class ActivityBase extends DSActivity implements ActivityBaseInterface {
	/**
	 * Obtained once by initModules and shared by layout lookup, navigation and tracking; onDestroy
	 * uses it without a null check.
	 */
	public ModuleManager moduleManager;

	/**
	 * Null until an activity id is known; refreshed by each initModules call that has one.
	 */
	private Module.ActivityDefinition activityDefinition;

	@Override
	protected Object handleArguments(Object args) {
		// The first element is the activity id, the rest is passed on
		if ((args instanceof Object[])) {
			// Examples: {"home", a, b} gives id "home" and args {a, b}; {"home", x} gives args x,
			// so the {id, null} pair that callWithArgs builds without arguments unwraps to null;
			// {"home"} gives an empty array.
			this.activityId = ((String) ((Object[]) args)[0]);
			if (((Object[]) args).length != 2) {
				Object[] rest = new Object[((Object[]) args).length - 1];
				for (int i = 1; i < ((Object[]) args).length; i++) {
					rest[(i - 1)] = ((Object[]) args)[i];
				}
				args = rest;
			} else {
				args = ((Object[]) args)[1];
			}
		} else if ((args instanceof String)) {
			this.activityId = ((String) args);
			args = null;
		}
		return super.handleArguments(args);
	}

	@Override
	public final void trackActionById(int id) {
		// getIdName supplies the label; trackAction drops the event when that label is null or
		// empty.
		trackAction(getIdName(id), id);
	}

	@Override
	protected void startWithIntent(Intent intent, boolean fromNewIntent) {
		// Ensures moduleManager is set before the superclass start runs, and looks the definition
		// up again once handleArguments has set the id.
		initModules();
		super.startWithIntent(intent, fromNewIntent);
		initModules();
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// The bundle must be non-null; the key matches the one onSaveInstanceState writes.
		this.activityId = savedInstanceState.getString("activity_id");
	}

	@Override
	public final void callWithArgs(Object destination, Object... arguments) {
		Object[] allArguments;
		// A string destination is resolved to its activity and passed on as the first argument
		if ((destination instanceof String)) {
			if (arguments == null) {
				allArguments = new Object[2];
				allArguments[0] = destination;
			} else {
				allArguments = new Object[arguments.length + 1];
				allArguments[0] = destination;
				for (int i = 0; i < arguments.length; i++) {
					allArguments[(i + 1)] = arguments[i];
				}
			}
			// Example: callWithArgs("detail", 5) starts the class registered for "detail" with
			// {"detail", 5}, whose handleArguments sets id "detail" and passes on 5.
			destination = this.moduleManager.getActivityClass((String) destination);
		} else {
			allArguments = arguments;
		}
		super.callWithArgs(destination, allArguments);
	}

	public final void trackAction(final String label, final int id) {
		// Each analytics module is optional and looked up by name; a label "Save" on screen "home"
		// is reported as "Save (home)" with the id as the value.
		if ((this.activityId != null) && (label != null) && (label.length() > 0)) {
			GAnalytics analytics = (GAnalytics) this.moduleManager.getModule("GAnalytics");
			if (analytics != null)
				analytics.trackEvent(this, "action", "click", label + " (" + this.activityId + ")", Long.valueOf(id));
			MixPanel panel = (MixPanel) this.moduleManager.getModule("mixpanel");
			if (panel != null)
				panel.trackEvent(this, "action", "click", label + " (" + this.activityId + ")", Long.valueOf(id));
		}
	}

	public final ModuleManager getModuleManager() {
		return this.moduleManager;
	}

	@Override
	public final void sendWithArgs(Object destination, Object... args) {
		Object[] allArgs;
		if ((destination instanceof String)) {
			if (args == null) {
				allArgs = new Object[2];
				allArgs[0] = destination;
			} else {
				allArgs = new Object[args.length + 1];
				allArgs[0] = destination;
				for (int i = 0; i < args.length; i++) {
					allArgs[(i + 1)] = args[i];
				}
			}
			// Same resolution as in callWithArgs, but handed to super.sendWithArgs.
			destination = this.moduleManager.getActivityClass((String) destination);
		} else {
			allArgs = args;
		}
		super.sendWithArgs(destination, allArgs);
	}

	public final Module.ActivityDefinition getActivityDefinition() {
		return this.activityDefinition;
	}

	protected void initModules() {
		if (this.moduleManager == null)
			this.moduleManager = ModuleManager.getInstance(this);
		if (this.activityId != null)
			this.activityDefinition = this.moduleManager.getActivityDefinition(this.activityId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.activityId = savedInstanceState.getString("activity_id", null);
		} else {
			this.activityId = null;
		}

		super.onCreate(savedInstanceState);
		// Checked after super.onCreate, so an id set during that call is used as well as one from
		// saved state.
		if (this.activityId != null) {
			// moduleManager must already be set. A title string id of 0 means no action bar title.
			setContentView(this.moduleManager.getActivityLayoutId(this.activityId));
			int titleStringId = this.moduleManager.getActivityTitleStringId(this.activityId);
			if (titleStringId != 0)
				getActionBar().setTitle(titleStringId);
		}
	}

	@Override
	public void onDestroy() {
		MixPanel panel = (MixPanel) this.moduleManager.getModule("mixpanel");
		if (panel != null)
			panel.flush();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume records a screen view under the activity id in whichever analytics modules
		// are present.
		if (this.activityId != null) {
			GAnalytics analytics = (GAnalytics) this.moduleManager.getModule("GAnalytics");
			if (analytics != null)
				analytics.trackAppView(this, this.activityId);
			MixPanel panel = (MixPanel) this.moduleManager.getModule("mixpanel");
			if (panel != null)
				panel.trackScreen(this, this.activityId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by onCreate and restoreState.
		outState.putString("activity_id", this.activityId);
	}
}
