/*
 * Adds a reader for the server_url config value, which is empty when the key is absent.
 */
package com.lorvatra.shopdash.module;

public class Config extends com.mivevel.framework.module.Config {

	public final String getServerUrl() {
		return this.config.optString("server_url");
	}

}
