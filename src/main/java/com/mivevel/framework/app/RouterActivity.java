/*
 * Activity that only routes on its argument: null or "EXIT" finishes it, "RESTART" runs the
 * Application's onInit, and any other value is taken as an activity id. handleArguments and
 * navigate share this logic. handleArguments returns the argument unchanged and does not call the
 * superclass, so it never sets this activity's own id.
 */
package com.mivevel.framework.app;

import com.mivevel.framework.Application;

import java.io.Serializable;

public class RouterActivity extends ActivityBase {

	@Override
	public final Object handleArguments(Object object) {
		// callWithArgs needs moduleManager, so it is set up first.
		initModules();
		if ((object == null) || ("EXIT".equals(object))) {
			beforeLeave();
			finish();
		} else if ("RESTART".equals(object))
			((Application) getApplication()).onInit();
		else {
			beforeLeave();
			// Any other argument must be a String, which callWithArgs resolves to an activity
			// class.
			callWithArgs((String) object, new FromRouter());
		}
		return object;
	}

	@Override
	public final void navigate(Object object) {
		initModules();
		if ((object == null) || ("EXIT".equals(object))) {
			beforeLeave();
			finish();
		} else if ("RESTART".equals(object))
			((Application) getApplication()).onInit();
		else {
			beforeLeave();
			callWithArgs((String) object, new FromRouter());
		}
	}

	/**
	 * Empty Serializable marker passed as the only extra argument to the routed activity.
	 */
	public static class FromRouter implements Serializable {
	}
}
