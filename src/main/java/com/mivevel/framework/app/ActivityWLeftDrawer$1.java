package com.mivevel.framework.app;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * Drawer toggle that only forwards to ActionBarDrawerToggle.
 */
class ActivityWLeftDrawer$1 extends ActionBarDrawerToggle {
	ActivityWLeftDrawer$1(final ActivityWLeftDrawer drawerActivity, final Activity activity, final DrawerLayout drawerLayout,
			final int drawerImageRes, int openDescRes, int closeDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDescRes, closeDescRes);
	}
}
