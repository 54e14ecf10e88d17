package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.Global;

/**
 * Home screen; a route noted at startup (a deep link) opens once home is reached.
 */
public class HomeActivity extends AbsShopdashActivity
{
	@Override
	public void onResume() {
		super.onResume();

		Global.handlePendingRoute();
	}
}
