package com.lorvatra.shopdash.data;

import ds.framework.v4.data.AbsAsyncData;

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
	public final AbsAsyncData.LoaderThread createLoaderThread() {
		return new ShopdashDownloaderThread(this);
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

	/**
	 * Loader for one ShopdashDownloadable. It reads and writes that object's loaded2 flag directly.
	 */
	public static class ShopdashDownloaderThread extends AbsAsyncData.LoaderThread {

		final ShopdashDownloadable downloadable;
		
		public ShopdashDownloaderThread(ShopdashDownloadable downloadable) {
			this.downloadable = downloadable;
		}

		@Override
		public final void startLoading() {
			super.startLoading();
		}

		@Override
		protected final boolean load(Thread callerThread) {
			// Counts as loaded when the flag is set or when needsDownload() returns true.
			return downloadable.loaded2 || downloadable.needsDownload();
		}

		@Override
		public final void onLoaded() {
			// The flag is set before the superclass callback, so anything it notifies already sees
			// isLoaded2() as true.
			downloadable.loaded2 = true;
			super.onLoaded();
		}
		
	}
	
}
