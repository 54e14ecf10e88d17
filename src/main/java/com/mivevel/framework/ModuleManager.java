/*
 * Lazily builds one shared ModuleManager that loads the app Config and the modules it lists, then
 * indexes each module's activity definitions by id. Config and module classes are looked up by
 * reflection under the app's package, with the framework's own classes as fallback. The static
 * accessors and most instance methods lock on ModuleManager.class. reset clears the config and
 * modules and runs init again.
 */
package com.mivevel.framework;

import android.content.Context;

import com.mivevel.framework.module.Config;
import com.mivevel.framework.module.Module;
import com.mivevel.framework.module.Module.ActivityDefinition;

import ds.framework.v4.Settings;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

public class ModuleManager {
	private static ModuleManager instance;

	private Config config;
	private final HashMap<String, Module> modules = new HashMap<String, Module>();
	private boolean initialized;
	private final HashMap<String, ActivityDefinition> activityDefinitions = new HashMap<String, ActivityDefinition>();

	/**
	 * Takes no lock of its own; getModule and getConfig call it while holding ModuleManager.class.
	 */
	public static ModuleManager getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleManager();
			instance.init(context);
		}
		return instance;
	}

	public static Module getModule(Context context, String name) {
		synchronized (ModuleManager.class) {
			ModuleManager mm = getInstance(context);
			return mm.getModule(name);
		}
	}

	public static Config getConfig(Context context) {
		synchronized (ModuleManager.class) {
			ModuleManager mm = getInstance(context);
			return mm.config;
		}
	}

	private void init(Context context) {
		synchronized (ModuleManager.class) {
			// This flag keeps init from running twice; reset clears it before calling init again.
			if (initialized)
				return;
			String packageName = context.getPackageName();

			// Config
			if (config == null) {
				try {
					// The app's own packageName.module.Config is used if it exists. If that class
					// is missing or cannot be built, the base Config is used instead.
					config = (Config) Class.forName(packageName + ".module.Config").getConstructor().newInstance();
				} catch (ClassNotFoundException e) {
					config = new Config();
				} catch (Throwable t) {
					Debug.printStackTrace(t);
					config = new Config();
				}
			}
			config.loadConfig(context);

			// Create modules
			String[] default_modules = new String[] {
					"Navigation",
					"GAnalytics",
					"MixPanel",
					"Favorite",
					"Notification",
					"Language",
			};

			JSONArray module_names = config.getJSONArray("modules");
			// Entries are processed from last to first, and modules are keyed by getName. So for a
			// list ["A","B"], B is built first, then A; if both report the same name, A's instance
			// replaces B's.
			for (int i = module_names.length() - 1; i >= 0; i--) {
				String module_name = module_names.optString(i);

				try {
					Class<?> clazz = null;
					try {
						// An app class named packageName.module.<name>Module takes precedence. The
						// framework fallback is tried only for names in default_modules and has no
						// "Module" suffix, for example com.mivevel.framework.module.Favorite.
						String class_name = packageName + ".module." + module_name + "Module";
						clazz = Class.forName(class_name);
					} catch (ClassNotFoundException e) {
						for (int j = 0; j < default_modules.length; j++)
							if (module_name.equals(default_modules[j])) {
								clazz = Class.forName("com.mivevel.framework.module." + module_name);
								break;
							}
					}

					// If neither class was found, clazz is still null and this throws
					// NullPointerException, which the catch below logs before moving on to the
					// next name.
					Module module = (Module) clazz.getConstructor().newInstance();
					modules.put(module.getName(), module);
				} catch (Throwable t) {
					Debug.printStackTrace(t);
				}
			}

			// Remove nonactive modules
			ArrayList<String> module_names_active = new ArrayList<String>(modules.keySet());
			for (String key : module_names_active) {
				Module module = modules.get(key);
				module.loadConfig(context);

				// A module whose config is still null after loadConfig is dropped.
				if (module.getConfig() == null)
					modules.remove(key);
			}

			// Activity children
			registerActivityDefinitions(context);

			// onCleared runs on each remaining module only after the activity definitions are
			// registered.
			for (Module module : modules.values())
				module.onCleared();

			initialized = true;
		}
	}

	public final Module getModule(String name) {
		synchronized (ModuleManager.class) {
			return modules.get(name);
		}
	}

	private void registerActivityDefinitions(Context context) {
		synchronized (ModuleManager.class) {
			// The map is filled only when it is empty, so after reset the definitions registered
			// earlier are kept.
			if (activityDefinitions == null || activityDefinitions.size() == 0)
				for (Module module : modules.values()) {
					ActivityDefinition[] ads = module.getActivityDefinitions(context);
					// The array is walked backwards, so when two definitions share an id, the one
					// earlier in the array wins.
					for (int i = ads.length - 1; i >= 0; i--) {
						ActivityDefinition ad = ads[i];
						activityDefinitions.put(ad.id, ad);
					}
				}
		}
	}

	/**
	 * Locks this instance rather than ModuleManager.class, and returns the live map instead of a
	 * copy.
	 */
	public final synchronized HashMap<String, Module> getModules() {
		return modules;
	}

	/**
	 * An unknown key throws NullPointerException here, as it does in getActivityClass and
	 * getActivityLayoutId; getActivityDefinition returns null instead.
	 */
	public final int getActivityTitleStringId(String key) {
		return activityDefinitions.get(key).titleStringId;
	}

	public final ArrayList<Table> getTables() {
		synchronized (ModuleManager.class) {
			ArrayList<Table> ret = new ArrayList<Table>();
			for (Module module : modules.values())
				ret.addAll(Arrays.asList(module.getTables()));
			return ret;
		}
	}

	public final Class<?> getActivityClass(String key) {
		return activityDefinitions.get(key).activityClass;
	}

	public final void reset(Context context) {
		synchronized (ModuleManager.class) {
			// clearConfig runs on the Config and on every module before the map is emptied and
			// init rebuilds it.
			config.clearConfig(context);
			for (Module module : modules.values())
				module.clearConfig(context);

			initialized = false;
			modules.clear();

			init(context);
		}
	}

	public final int getActivityLayoutId(String key) {
		return activityDefinitions.get(key).layoutId;
	}

	public final void onStart(Context context) {
		synchronized (ModuleManager.class) {
			// Settings are loaded before any module's onAppStart runs.
			Settings.load(context);
			for (Module module : modules.values())
				module.onAppStart(context);
		}
	}

	public final ActivityDefinition getActivityDefinition(String key) {
		return activityDefinitions.get(key);
	}

	public final void showActivityKeys(Context context) {
		// The definition ids are copied into an array for DSActivity.setChildActivities.
		String[] childActivityKeys = new String[activityDefinitions.size()];
		activityDefinitions.keySet().toArray(childActivityKeys);
		DSActivity.setChildActivities(context, childActivityKeys);
	}
}
