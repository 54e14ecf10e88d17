package ds.framework.v4.data;

import ds.framework.v4.io.BackgroundThread;
import ds.framework.v4.io.BackgroundThread.Result;

import java.io.Serializable;

/**
 * Base for data loaded on a background thread. With a key, the loader is looked up through
 * BackgroundThread by that key and is never stored in the field. Without a key, the field keeps
 * it.
 */
public abstract class AbsAsyncData implements Serializable {
	/**
	 * The request id.<br>
	 * You can use it as an identifier (if there are lots of requests via
	 * the same listener.<br>
	 * Each request has its own id.<br>
	 * 
	 * <p><b>Attention!</b></p>
	 * 
	 * <p>If you use the same id for a certain request than be sure the ids
	 * of future requests differ. If you use the same id for successive 
	 * requests than you will not see the new data.</p>
	 */
	private int requestId;
	
	private LoaderThread loaderThread;
	
	/**
	 * Whether the data has been loaded.
	 */
	protected boolean loaded = false;
	
	/** The cache key */
	String key;

	/**
	 * If the data has been preloaded.
	 */
	private boolean preloaded = false;
	
	public AbsAsyncData() {		
	}
	
	public AbsAsyncData(String key) {
		this.key = key;
	}

	/**
	 * Creates a new loader thread for this data.
	 * 
	 * @return LoaderThread
	 */
	protected abstract LoaderThread createLoaderThread();
	
	/**
	 * Rebinds a running loader to this listener. A null listener also clears the owner, so that
	 * loader's callbacks deliver nothing.
	 */
	public synchronized final void load(OnDataLoadListener listener) {
		LoaderThread lt = getLoaderThread();
		if (lt != null) {
			lt.owner = listener != null ? this : null;
			lt.listener = listener;
		}
		if (key != null)
			return;
		loaderThread = lt;
	}
	
	/**
	 * Marks the data loaded and forgets the loader before notifying, so the listener already sees
	 * the loaded state. A null listener is not called.
	 */
	@SuppressWarnings("unused")
	protected void deliverResult(Object result, OnDataLoadListener listener) {		
		loaded = true;
		loaderThread = null;
		if (listener != null)
			listener.onLoaded(this, requestId);
	}
	
	/**
	 * Cancels unless the data is preloaded and keepPosition is false. In that case the current
	 * load and the loaded flag are left as they are.
	 */
	public void refresh(boolean keepPosition) {
		if (keepPosition || !preloaded)
			cancelLoad();		
	}
	
	/**
	 * Issues a request to load this data asynchronously.<br>
	 * You get a callback via the listener when the request is done.<br><br>
	 * 
	 * @param listener
	 * @param requestId The request id that identifies this request
	 * 
	 * @see OnDataLoadListener
	 * @see AbsAsyncData#reload()
	 * @see AbsAsyncData#cancelLoad()
	 */
	public boolean request(OnDataLoadListener listener, int requestId) {
		
		// Three outcomes: a cached result is delivered at once; a load already running with the
		// same request id is only re-announced; otherwise a new load starts if the data is not
		// loaded. Returns true only in the last two cases.
		boolean started = false;
		load(listener);
		
		LoaderThread thread = getLoaderThread();
		boolean objectBound = thread != null;

		// a cached entry?
		BackgroundThread.Result br = BackgroundThread.getCachedResult(key);		
		if (br != null) {
			
			// Cleared first. deliverResult sets it back to true, and deliverUnchanged sets it to
			// the preloaded value.
			loaded = false;
			
			// The owner is cleared before abort, so the running loader cannot deliver on top of
			// the cached result.
			if (thread != null) {
				thread.owner = null;
				thread.abort();
			}
			
			// current request id
			this.requestId = requestId;

			// is this request interesting for the caller?
			if (listener != null && objectBound)
				listener.onLoading(requestId);
			
			if (br.changed) {
				deliverResult(br.data, listener);
			}
			else {
				deliverUnchanged(listener);
			}
		}
		
		// isLoading(), then update the listener
		else if (isLoading() && requestId == this.requestId) {
			
			loaded = false;
			
			if (listener != null && objectBound)
				listener.onLoading(requestId);
			
			started = true;
		}
		
		// start a new load (because this object is not yet loaded)
		else if (!isLoaded()) {

			// thread in state 2? then reset first
			if (thread != null && thread.getLoadState() == 2)
				refresh(false);
			
			if (listener != null)
				listener.onLoading(requestId);
			
			startLoad(listener, requestId);		
			started = true;
		}

		// Already loaded and nothing cached: no callback is made and the result is false.
		return started;
	}
	
	protected synchronized void cancelLoad() {
		stopLoader();
		loaded = false;
	}

	/**
	 * Restores loaded to the preloaded value, so preloaded data still counts as loaded after an
	 * unchanged result.
	 */
	protected final void deliverUnchanged(OnDataLoadListener listener) {
		loaded = preloaded;
		loaderThread = null;
		if (listener != null)
			listener.onUnchanged(this, requestId);
	}
	
	/**
	 * Starts this object's load by creating a loader thread and starting it.
	 * 
	 * @param listener
	 * @param requestId
	 */
	protected synchronized void startLoad(OnDataLoadListener listener, int requestId) {

		// current request id
		this.requestId = requestId;		
		
		// get rid of currently running loader thread, if any
		LoaderThread thread = getLoaderThread();
		// Aborting first leaves only the new thread to deliver for this object.
		if (thread != null)
			thread.abort();
		
		thread = createLoaderThread();
		// Keyed threads are found later through BackgroundThread.findThread(key), so the field
		// stays null for them.
		if (key == null)
			loaderThread = thread;
		
		// start the request		
		thread.owner = this;
		thread.listener = listener;
		thread.execute(key);		
	}
	
	/**
	 * Like deliverUnchanged: preloaded data stays loaded after an error.
	 */
	protected final void deliverError(OnDataLoadListener listener) {
		loaded = preloaded;
		loaderThread = null;
		listener.onError(requestId);
	}

	/**
	 * @return True if this object is already loaded/synced
	 */
	public synchronized boolean isLoaded() {
		return loaded;
	}
	
	public final String getKey() {
		return key;
	}

	/**
	 * Nothing in this class clears preloaded, so later errors and unchanged results keep reporting
	 * loaded.
	 */
	public final void markPreloaded() {
		loaded = true;
		preloaded = true;
	}

	/**
	 * True only while a loader exists and its load state is 1.
	 */
	public final synchronized boolean isLoading() {
		LoaderThread lt = getLoaderThread();
		return lt != null && lt.getLoadState() == 1;
	}

	public final int getRequestId() {
		return requestId;
	}

	/**
	 * Invalidates the loaded data (see refresh() method).
	 */
	public final void reload() {
		refresh(false);
	}

	/**
	 * Aborts the current loader thread, if any, and forgets it.
	 */
	public final synchronized void stopLoader() {
		LoaderThread lt = getLoaderThread();
		if (lt != null) {
			lt.abort();
			loaderThread = null;
		}
	}

	/**
	 * Only forgets the thread field. The thread keeps its own listener and owner.
	 */
	public final void clearListener() {
		loaderThread = null;
	}

	/**
	 * The field is checked first, then a lookup by key. The result is kept in the field only when
	 * there is no key.
	 */
	public final LoaderThread getLoaderThread() {
		LoaderThread thread = loaderThread != null ? loaderThread : 
			(LoaderThread) BackgroundThread.findThread(key);
		if (key == null)
			loaderThread = thread;
		return thread;
	}

	/**
	 * Receives the progress and outcome of a request. requestId tells concurrent requests on the same
	 * listener apart.
	 */
	public interface OnDataLoadListener {

		public abstract void onLoaded(AbsAsyncData data, int requestId);

		public abstract void onLoading(int requestId);
		
		public abstract void onUnchanged(AbsAsyncData data, int requestId);

		public abstract void onError(int requestId);
		
	}

	/**
	 * Callbacks reach the owner only when both owner and listener are set. The listener is cleared
	 * after one delivery, so each load reports at most once.
	 */
	public abstract static class LoaderThread extends BackgroundThread {

		protected OnDataLoadListener listener;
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
					BackgroundThread.Result r = owner.key == null ? 
							getResult() : getCachedResult(owner.key);
					this.owner.deliverResult(r != null ? r.data : null, this.listener);
					this.listener = null;
					// A delivered keyed result is not handed to the next request by that key.
					abort();
				}
			}
		}

		@Override
		protected void onUnchanged() {
			super.onUnchanged();
			if (this.owner != null) {
				if (this.listener != null) {
					this.owner.deliverUnchanged(this.listener);
					this.listener = null;
				}
			}
		}

	}

}
