package com.lorvatra.shopdash.data;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.AbsAsyncData$LoaderThread;

/**
 * Async data whose loaded state lives in loaded2. Its loader thread sets the flag when loading
 * finishes, and cancelLoad clears it.
 */
public abstract class ShopdashDownloadable extends AbsAsyncData {
	
	protected boolean loaded2 = false;

	public ShopdashDownloadable(String szKey) {
		super(szKey);
		loaded2 = false;
	}
	
	public ShopdashDownloadable(boolean loaded2) {
		this.loaded2 = loaded2;
	}

	@Override
	public final AbsAsyncData$LoaderThread createLoaderThread() {
		return new ShopdashDownloadable$ShopdashDownloaderThread(this);
	}

	public final void setLoaded(boolean loaded) {
		loaded2 = loaded;
	}
	
	@Override
	public final void cancelLoad() {
		super.cancelLoad();
		loaded2 = false;
	}

	/**
	 * Read by the loader thread. A true result makes the data count as already loaded.
	 */
	protected abstract boolean needsDownload();

	public final boolean isLoaded2() {
		return loaded2;
	}
	
}
