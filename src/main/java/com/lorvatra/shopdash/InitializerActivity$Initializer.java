package com.lorvatra.shopdash;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.module.PreloaderModuleInterface;

/**
 * Preloads one module off the UI thread and reports back on the UI thread.
 */
class Initializer extends Thread {
	final InitializerActivity activity;

	private String moduleName;

	public Initializer(InitializerActivity activity, String moduleName) {
		this.activity = activity;
		this.moduleName = moduleName;
	}

	public void run() {
		try {
			((PreloaderModuleInterface)ModuleManager.getModule(this.activity, this.moduleName)).preload(this.activity);

		} catch (IllegalStateException e) {
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.ensureErrorDialog();
				}
			});

			return;
		}

		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Counting on the UI thread keeps parallel completions serial; with three
				// preloaders the third one moves to stage 2.
				activity.finishedCount = activity.finishedCount + 1;

				if (activity.finishedCount == activity.initializers.size()) {
					activity.stage = 2;

					activity.ensureLoadDialog();
				}
			}
		});
	}
}
