/*
 * Builds a query to the configured server URL, carrying the query text, app id, language id,
 * region and a fixed JSON format.
 */
package com.lorvatra.shopdash.io;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.module.Config;
import com.lorvatra.shopdash.module.LanguageModule;
import com.lorvatra.shopdash.module.LocationModule;

import ds.framework.v4.io.HttpRequest;

public class Request extends HttpRequest {

	public Request(Context context, String query) {
		LocationModule location;

		Config config = (Config)ModuleManager.getConfig(context);
		setBaseUrl(config.getServerUrl());
		
		addParam("q", query, 0);
		addParam("application", config.getAppId(), 0);
		
		location = (LocationModule) ModuleManager.getModule(context, "location");
		addParam("language", ((LanguageModule)ModuleManager.getModule(context, "language")).getLanguageId(), 0);
		addParam("region", location.getRegion(context), 0);
		addParam("format", "json", 0);
		addParam("json", "", 0);
		// The request is sent from the constructor, so every parameter has to be added before this
		// call.
		startQuery();
	}

}
