/*
 * Startup screen that preloads modules in two rounds of background threads before moving on. The
 * first round is a single thread. It reads the region and language, preloads both, clears the
 * global cache if either changed and starts the module manager. It then swaps in the tag, category
 * and shop initializers. Each of these counts its success on the UI thread; when all are done,
 * stage becomes 2 and finishLoading routes onward. An IllegalStateException from a preload sets
 * stage 3 and shows a retry/cancel choice. A store.example deep link queues a product route in
 * Global.
 */
package com.lorvatra.shopdash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.RouterActivity;
import com.lorvatra.shopdash.module.LanguageModule;
import com.lorvatra.shopdash.module.LocationModule;
import com.lorvatra.shopdash.module.PreloaderModuleInterface;

import java.util.ArrayList;

public class InitializerActivity extends AbsShopdashActivity {
	/**
	 * Counts finished second-round initializers; only changed on the UI thread.
	 */
	int finishedCount;
	ArrayList<Thread> initializers;
	// 0: starting, 1: preloading modules, 2: loaded, 3: failed
	int stage = 0;
	/**
	 * True when opened from inside the app rather than at launch. It decides whether loading ends
	 * with a result or a route home, and where cancel goes. It is saved across recreation.
	 */
	boolean cameFromApp = false;

	final void startInitializers() {
		for (Thread initializer : this.initializers) {
			initializer.start();
		}
	}

	final void finishLoading() {
		// When the activity isn't running nothing happens, but stage stays 2, so the next onLoad
		// calls this again.
		if (isRunning()) {
			if (this.cameFromApp) {
				finishWithResult(null);

			} else {
				replaceActivity(RouterActivity.class, "home");
			}
		}
	}

	final void ensureErrorDialog() {
		// Stage 3 stops onLoad from starting threads while the choice is shown.
		stage = 3;

		try {
			showChoice(getString(R.string.preload_failed), new Runnable() {
				@Override
				public void run() {
					// Retry resets to stage 0 with no initializer list, so onLoad rebuilds the
					// first round from scratch.
					InitializerActivity.this.stage = 0;
					InitializerActivity.this.finishedCount = 0;
					InitializerActivity.this.initializers = null;

					resetState();
					onLoad();
				}
			}, new Runnable() {
				@Override
				public void run() {
					if (cameFromApp) {
						openActivity(RouterActivity.class, null);

					} else {
						finish();
					}
				}
			});

		} catch (Throwable t) {}
	}

	@Override
	public final Object handleArguments(Object nextRouteArgs) {
		// A Boolean sets the origin directly; the "ERROR" marker opens the choice dialog and is
		// consumed, so super receives null.
		if (nextRouteArgs instanceof Boolean) {
			this.cameFromApp = (Boolean)nextRouteArgs;

		} else if ("ERROR".equals(nextRouteArgs)) {
			this.cameFromApp = true;

			ensureErrorDialog();

			nextRouteArgs = null;
		}

		return super.handleArguments(nextRouteArgs);
	}

	@Override
	protected final void startWithIntent(Intent intent, boolean removeAfterStart) {
		if (null != intent) {
			try {
				// Only an http link on store.example queues product_entry with its id query value;
				// any parsing failure is ignored and startup goes on.
				Uri uri = getIntent().getData();

				if ("http".equalsIgnoreCase(uri.getScheme()) && "store.example".equalsIgnoreCase(uri.getHost())) {
					Global.getInstance().pendingRoute = "product_entry";
					Global.getInstance().pendingId = Integer.parseInt(uri.getQueryParameter("id"));
				}
			} catch (Throwable t) {}
		}

		super.startWithIntent(intent, removeAfterStart);
	}

	@Override
	public final void dismissError(Runnable action) {
		// The retry action is dropped; closing the error closes this activity.
		super.dismissError(null);

		finish();
	}

	@Override
	public final void onError(Object nextRouteArgs) {
		if ("ERROR".equals(nextRouteArgs)) {
			this.cameFromApp = true;

			ensureErrorDialog();

			nextRouteArgs = null;
		}

		super.onError(nextRouteArgs);
	}

	@Override
	protected final void initModules() {
		super.initModules();

		// Module activity keys are shown only on a launch start.
		if (!this.cameFromApp) {
			moduleManager.showActivityKeys(this);
		}
	}

	@Override
	public final void onLoad() {
		super.onLoad();

		// Loading already finished, for example when onLoad runs again after returning, so route
		// on at once.
		if (this.stage == 2) {
			finishLoading();

		} else if (this.stage != 3) {
			// The progress view appears only if loading still runs after one second; a missing
			// view is ignored.
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						findViewById(R.id.progress).setVisibility(View.VISIBLE);

					} catch (Throwable t) {}
				}
			}, 1000);

			// Built on start and on retry; the first round is a single thread for location and language.
			if (null == this.initializers) {
				this.initializers = new ArrayList<Thread>();
				this.initializers.add(new Initializer(this, "location") {
					@Override
					public void run() {
						try {
							LocationModule locationModule = (LocationModule)ModuleManager.getModule(this.activity, "location");
							// Captured before preloading so a change can be detected afterwards.
							String region = locationModule.getRegion(this.activity);
							LanguageModule languageModule = (LanguageModule)ModuleManager.getModule(this.activity, "language");
							int languageId = languageModule.getLanguageId();

							try {
								locationModule.preload(this.activity);
								languageModule.preload(this.activity);

							} catch (Throwable t) {
								// A failed preload is tolerated only when a region was already
								// known; otherwise the error dialog is shown.
								if (region == null) {
									throw new IllegalStateException();
								}
							}

							String newRegion = locationModule.getRegion(this.activity);
							int newLanguageId = languageModule.getLanguageId();

							// First run with no region at all: newRegion becomes "ww", and since
							// region was null the cache is cleared below.
							if (region == null && newRegion == null) {
								newRegion = "ww";
							}

							// region or language changed: drop what was cached for the old one
							if ((newRegion != null && region == null) || (newRegion != null && !newRegion.equals(region)) || newLanguageId != languageId) {
								Global.getCache().clear();
							}

							this.activity.moduleManager.onStart(this.activity);

						} catch (IllegalStateException e) {
							this.activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.ensureErrorDialog();
								}
							});

							return;
						}

						// Set from this background thread; the three threads below use the base
						// run, which preloads and counts.
						this.activity.stage = 1;

						this.activity.initializers.clear();
						this.activity.initializers.add(new Initializer(this.activity, "tag"));
						this.activity.initializers.add(new Initializer(this.activity, "category"));
						this.activity.initializers.add(new Initializer(this.activity, "shop"));

						this.activity.startInitializers();
					}
				});

				startInitializers();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_initializer);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		this.cameFromApp = savedInstanceState.getBoolean("came_from_app");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("came_from_app", this.cameFromApp);
	}

	/**
	 * Thread that preloads one module by name and reports back on the UI thread.
	 */
	static class Initializer extends Thread {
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
					activity.finishedCount = activity.finishedCount + 1;

					// The second round holds three threads, so stage 2 is reached only after all
					// three report.
					if (activity.finishedCount == activity.initializers.size()) {
						activity.stage = 2;

						activity.finishLoading();
					}
				}
			});
		}
	}
}
