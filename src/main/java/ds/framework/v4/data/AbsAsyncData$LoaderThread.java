package ds.framework.v4.data;

import ds.framework.v4.io.BackgroundThread;
import ds.framework.v4.io.BackgroundThread$Result;

/**
 * Callbacks reach the owner only when both owner and listener are set. The listener is cleared
 * after one delivery, so each load reports at most once.
 */
public abstract class AbsAsyncData$LoaderThread extends BackgroundThread {

	protected AbsAsyncData$OnDataLoadListener listener;
	AbsAsyncData owner;

	@Override
	protected void onError() {
		super.onError();
		if (this.owner != null) {
			if (this.listener != null) {
				this.owner.deliverError(this.listener);
				this.listener = null;
			}
		}
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();		
		if (this.owner != null) {		
			if (this.listener != null) {
				// Keyed data is read back from the cache by key, unkeyed data from this thread's
				// own result. A missing result delivers null.
				BackgroundThread$Result r = owner.key == null ? 
						getResult() : getCachedResult(owner.key);
				this.owner.deliverResult(r != null ? r.data : null, this.listener);
				this.listener = null;
			}
		}
	}

	@Override
	protected void onUnchanged() {
		super.onUnchanged();
		if (this.owner != null) {
			if (this.listener != null) {
				BackgroundThread$Result r = getCachedResult(owner.key);
				if (r != null) {
					Object o = r.data;
				}
				this.owner.deliverUnchanged(this.listener);
				this.listener = null;
			}
		}
	}

}
