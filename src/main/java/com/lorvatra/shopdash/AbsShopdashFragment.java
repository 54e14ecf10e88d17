/*
 * Base list fragment that tracks whether a downloadable data set has arrived, and uses that to
 * stop paging and to answer download-pending checks. onDataLoaded raises hasDownloadedData for
 * ShopdashDownloadable data, while onReset and refresh clear it; isDownloadPending and canLoadMore
 * read it. The separate downloaded flag is set by onDownloaded and survives recreation under the
 * "is_downloaded" key.
 */
package com.lorvatra.shopdash;

import android.os.Bundle;

import com.mivevel.framework.app.ListFragmentBase;
import com.lorvatra.shopdash.data.ShopdashDownloadable;

import ds.framework.v4.data.AbsAsyncData;

public abstract class AbsShopdashFragment extends ListFragmentBase {
	protected boolean downloaded;

	private boolean hasDownloadedData;

	@Override
	public void restoreState(Bundle bundle) {
		super.restoreState(bundle);

		// Falls back to false when the bundle has no entry, as on a first start.
		downloaded = bundle.getBoolean("is_downloaded", false);
	}

	public final void showMessage(String message) {
		((AbsShopdashActivity)getActivityInterface()).showError(message);
	}

	@Override
	protected final boolean isDownloadPending(AbsAsyncData data) {
		// Data of any other type is never reported as pending.
		if (!(data instanceof ShopdashDownloadable)) {
			return false;
		}

		return hasDownloadedData;
	}

	@Override
	public void onDataLoaded(AbsAsyncData data, int requestCode) {
		if (data instanceof ShopdashDownloadable) {
			hasDownloadedData = true;
		}

		// The flag is raised before super runs; the list and empty view are redrawn after it.
		super.onDataLoaded(data, requestCode);

		updateListView();
		refreshEmpty();
	}

	@Override
	public void onReset() {
		super.onReset();

		hasDownloadedData = false;
	}

	@Override
	public void onDownloaded() {
		downloaded = true;

		super.onDownloaded();
	}

	@Override
	public void refresh() {
		// Clearing the flag lets canLoadMore allow paging again; when the fragment isn't ready
		// only the flag is reset.
		hasDownloadedData = false;

		if (isReady()) {
			super.reloadData();
		}
	}

	@Override
	protected final boolean canLoadMore() {
		// After downloadable data arrives, no more pages are requested until a reset or refresh.
		return super.canLoadMore() && !hasDownloadedData;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("is_downloaded", downloaded);
	}
}
