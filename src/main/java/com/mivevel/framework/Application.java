/*
 * Base application with an empty onInit hook for subclasses to override.
 */
package com.mivevel.framework;

public class Application extends android.app.Application {
	public void onInit() {}
}
