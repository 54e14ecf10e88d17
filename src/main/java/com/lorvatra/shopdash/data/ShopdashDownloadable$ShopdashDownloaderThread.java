package com.lorvatra.shopdash.data;

import ds.framework.v4.data.AbsAsyncData$LoaderThread;

/**
 * Loader for one ShopdashDownloadable. It reads and writes that object's loaded2 flag directly.
 */
public class ShopdashDownloadable$ShopdashDownloaderThread extends AbsAsyncData$LoaderThread {

	final ShopdashDownloadable downloadable;
	
    public ShopdashDownloadable$ShopdashDownloaderThread(ShopdashDownloadable downloadable) {
		this.downloadable = downloadable;
	}

	@Override
	public final void startLoading() {
		super.startLoading();
	}

	@Override
	protected final boolean isLoaded(Thread callerThread) {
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
