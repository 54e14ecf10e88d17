package ds.framework.v4.io;

import android.os.Handler;
import android.os.Looper;

import ds.framework.v4.common.Debug;

import java.util.HashMap;

/**
 * Runs load(Thread) on a thread of its own and then, on the UI thread, onLoadFinished, which
 * reports onLoaded or onError.<br>
 * Load states: 0 not started, 1 loading, 2 finished or aborted.<br>
 * A thread started with a key can be found by that key until it is aborted, and its result is
 * the cached result of that key. An aborted thread reports nothing.
 */
public abstract class BackgroundThread {

	public static class Result {
		public Object data;
		public boolean changed;
	}

	private static final HashMap<String, BackgroundThread> threads = new HashMap<String, BackgroundThread>();

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private String key;

	private volatile int loadState;

	private volatile boolean aborted;

	/** Set only by a successful load */
	private Result result;

	/**
	 * While true after a succeeded round, load runs another round.
	 */
	protected boolean hasMore;

	public static BackgroundThread findThread(String key) {
		if (key == null)
			return null;
		synchronized (threads) {
			return threads.get(key);
		}
	}

	public static Result getCachedResult(String key) {
		BackgroundThread thread = findThread(key);
		return thread != null ? thread.result : null;
	}

	public final Result getResult() {
		return result;
	}

	public final int getLoadState() {
		return loadState;
	}

	/**
	 * Starts the load, keyed by key unless that is null. A thread already keyed by the same key
	 * is replaced.
	 */
	public final void execute(String key) {
		this.key = key;
		loadState = 1;
		if (key != null) {
			synchronized (threads) {
				threads.put(key, this);
			}
		}
		startLoading();
	}

	public void startLoading() {
		new Thread() {
			@Override
			public void run() {
				runLoad(this);
			}
		}.start();
	}

	private void runLoad(Thread thread) {
		boolean success;
		do {
			boolean loaded;
			try {
				loaded = load(thread);
			} catch (Throwable t) {
				Debug.printStackTrace(t);
				loaded = false;
			}
			success = loaded ? onLoadSucceeded() : onLoadFailed();
		} while (success && hasMore && !aborted);

		Object data = getResult(success);
		if (success) {
			Result r = new Result();
			r.data = data;
			r.changed = true;
			result = r;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!aborted)
					onLoadFinished();
			}
		});
	}

	/**
	 * Stops reporting and forgets the key.
	 */
	public final void abort() {
		aborted = true;
		loadState = 2;
		if (key != null) {
			synchronized (threads) {
				if (threads.get(key) == this)
					threads.remove(key);
			}
		}
	}

	/**
	 * One round of loading, on the load thread. Returns whether it succeeded.
	 */
	protected abstract boolean load(Thread thread);

	/**
	 * Decides, after a succeeded round, whether the load succeeds.
	 */
	protected boolean onLoadSucceeded() {
		return true;
	}

	/**
	 * Decides, after a failed round, whether the load succeeds.
	 */
	protected boolean onLoadFailed() {
		return false;
	}

	/**
	 * The data of the result, asked for on the load thread once loading ends.
	 */
	protected Object getResult(boolean success) {
		return null;
	}

	/**
	 * On the UI thread once loading ends: reports the outcome.
	 */
	protected void onLoadFinished() {
		loadState = 2;
		if (result == null)
			onError();
		else if (result.changed)
			onLoaded();
		else
			onUnchanged();
	}

	protected void onLoaded() {
	}

	protected void onUnchanged() {
	}

	protected void onError() {
	}
}
