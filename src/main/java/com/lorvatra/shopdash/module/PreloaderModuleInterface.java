/*
 * Modules report whether their startup data is ready, and load it in preload.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;

public interface PreloaderModuleInterface {
	public boolean isPreloaded(Context context);
	public void preload(Context context);
}
