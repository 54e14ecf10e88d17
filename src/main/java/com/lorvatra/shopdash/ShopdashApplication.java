/*
 * Creates and initializes the Global singleton when the process starts. onInit replaces the
 * current activity with InitializerActivity so the startup preload runs.
 */
package com.lorvatra.shopdash;

import com.mivevel.framework.Application;

import ds.framework.v4.app.DSActivity;

public class ShopdashApplication extends Application {
	private Global global;

	@Override
	public final void onInit() {
		((DSActivity)Global.getCurrentActivity()).replaceActivity(InitializerActivity.class, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.global = Global.getInstance();
		this.global.initialize(getApplicationContext());
	}
}
