/*
 * Activity that adds a left navigation drawer opened from the action bar home button.
 * setContentView, which ActivityBase.onCreate calls with the screen's layout, looks for the
 * drawer, builds the toggle and registers it as the drawer listener. Every other override forwards
 * to the toggle only when one exists, so a layout without a drawer behaves like a plain
 * ActivityBase. A back press closes an open drawer instead of being handled further.
 */
package com.mivevel.framework.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

import com.mivevel.framework.R;

/**
 * Drawer support is set up only when the layout contains R.id.drawer_layout.
 */
public class ActivityWLeftDrawer extends ActivityBase {
	/**
	 * Both stay null when the layout has no drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;

	@Override
	protected final boolean handleBackPress() {
		// Only an open drawer consumes the back press.
		boolean open = (this.drawerLayout != null) && this.drawerLayout.isDrawerOpen(Gravity.LEFT);
		if (open)
			this.drawerLayout.closeDrawer(Gravity.LEFT);
		return open;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.drawerToggle != null) {
			this.drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at the item, which lets the home button open and close
		// the drawer; anything it does not consume goes to the superclass.
		return ((this.drawerToggle != null) && (this.drawerToggle.onOptionsItemSelected(item))) || (super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restoration makes the home indicator match whether the drawer is open.
		if (this.drawerToggle != null)
			this.drawerToggle.syncState();
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
		// Searched in the view just inflated by the superclass.
		this.drawerLayout = ((DrawerLayout) this.contentView.findViewById(R.id.drawer_layout));
		if (this.drawerLayout != null) {
			this.drawerToggle = new LeftDrawerToggle(this, this.drawerLayout,
					R.drawable.ic_drawer,
					R.string.drawer_open,
					R.string.drawer_close);
			this.drawerLayout.setDrawerListener(drawerToggle);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			// Sets the inherited hasDrawer flag only when a drawer was found.
			this.hasDrawer = true;
		}
	}

	/**
	 * Adds no behavior beyond the ActionBarDrawerToggle constructor.
	 */
	static class LeftDrawerToggle extends ActionBarDrawerToggle {
		LeftDrawerToggle(final Activity activity, final DrawerLayout drawerLayout,
				final int drawerImageRes, int openDescRes, int closeDescRes) {
			super(activity, drawerLayout, drawerImageRes, openDescRes, closeDescRes);
		}
	}
}
