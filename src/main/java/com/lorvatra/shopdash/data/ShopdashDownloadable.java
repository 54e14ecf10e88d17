package com.lorvatra.shopdash.data;

import ds.framework.v4.data.AbsAsyncData;

/**
 * Async data whose loaded state lives in the downloaded flag. Its loader thread sets it when loading
 * finishes, and cancelLoad clears it.
 */
public abstract class ShopdashDownloadable extends AbsAsyncData {
	
	protected boolean downloaded = false;

	public ShopdashDownloadable(String szKey) {
		super(szKey);
		downloaded = false;
	}
	
	public ShopdashDownloadable(boolean downloaded) {
		this.downloaded = downloaded;
	}

	@Override
	public final AbsAsyncData.LoaderThread createLoaderThread() {
		return new ShopdashDownloaderThread(this);
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	
	@Override
	public final void cancelLoad() {
		super.cancelLoad();
		downloaded = false;
	}

	/**
	 * Read by the loader thread. A true result makes the data count as already loaded.
	 */
	protected abstract boolean needsDownload();

	public final boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * Loader for one ShopdashDownloadable. It reads and writes that object's downloaded flag directly.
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
			return downloadable.downloaded || downloadable.needsDownload();
		}

		@Override
		public final void onLoaded() {
			// The flag is set before the superclass callback, so anything it notifies already sees
			// isDownloaded() as true.
			downloadable.downloaded = true;
			super.onLoaded();
		}
		
	}
	
}
