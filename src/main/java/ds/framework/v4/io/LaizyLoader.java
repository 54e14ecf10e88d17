package ds.framework.v4.io;

import android.os.Handler;
import android.os.Looper;

import ds.framework.v4.common.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads things off the UI thread and reports back on the UI thread. Requests for a path that is
 * already being loaded wait for that load instead of starting another one.
 */
public abstract class LaizyLoader {

	public interface Callback {
		void onLoaded(Object path, Object responder);

		void onLoadFailed(Object path);
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** The callbacks waiting for each path being loaded */
	private final HashMap<Object, ArrayList<Callback>> pending = new HashMap<Object, ArrayList<Callback>>();

	/**
	 * Runs on a worker thread. A null result or an exception counts as a failed load.
	 */
	protected abstract Object loadInBackground(Object path) throws Exception;

	protected final void load(final Object path, Callback callback) {
		synchronized (pending) {
			ArrayList<Callback> callbacks = pending.get(path);
			if (callbacks != null) {
				callbacks.add(callback);
				return;
			}
			callbacks = new ArrayList<Callback>();
			callbacks.add(callback);
			pending.put(path, callbacks);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = loadInBackground(path);
				} catch (Throwable t) {
					Debug.printStackTrace(t);
				}
				final Object responder = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						ArrayList<Callback> callbacks;
						synchronized (pending) {
							callbacks = pending.remove(path);
						}
						for (Callback callback : callbacks) {
							if (responder != null)
								callback.onLoaded(path, responder);
							else
								callback.onLoadFailed(path);
						}
					}
				});
			}
		});
	}
}
