/*
 * Lazily created app-wide singleton that also registers itself as the framework's global instance.
 * It queues one route with an id to open later and supplies TheDb as the database.
 */
package com.lorvatra.shopdash;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.db.Db;

public class Global extends com.mivevel.framework.Global {
	public Integer pendingId;
	public String pendingRoute;

	private static Global instance;

	public static Global getInstance() {
		if (null == instance) {
			ds.framework.v4.Global.setInstance(instance = new Global());
		}

		return instance;
	}

	/**
	 * Consumes the queued route once; both fields are cleared before navigating so a failed
	 * navigation isn't repeated. Any Throwable, such as instance still being null, returns false.
	 */
	public static boolean handlePendingRoute() {
		try {
			if (null != instance.pendingRoute) {
				String pendingRoute = instance.pendingRoute;
				Integer pendingId = instance.pendingId;

				instance.pendingRoute = null;
				instance.pendingId = null;

				((DSActivity)getCurrentActivity()).navigateTo(pendingRoute, new Object[] { pendingId });
				return true;
			}
		} catch(Throwable t) {}

		return false;
	}

	@Override
	public final Db createDb() {
		return new TheDb();
	}
}
