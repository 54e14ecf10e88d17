package ds.framework.v4.data;

import android.database.Cursor;

import ds.framework.v4.app.AbsDSListFragment.AbsListData;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;

/**
 * Can be used instead of CursorList when the data should be held
 * in several cursors that are loaded one after the other.<br><br> 
 * 
 * Usage:
 * <br><br>
 * 
 * The limit determines how many cursors are loaded.
 * 
 * @see AbsAsyncData
 * @see AbsAsyncData.OnDataLoadListener
 * 
 */
public abstract class MultiCursorList extends AbsListData {

	/** The data is hold by these cursors */
	protected ArrayList<Cursor> cursors = new ArrayList<Cursor>();

	/**
	 * Number of cursors one load collects. With limit 3, three queries are run and three cursors
	 * are kept.
	 */
	int limit;
	
	public final ArrayList<Cursor> getCursors() {
		return cursors;
	}
	
	public final void clearCursors() {
		
		// cursors must not be null. Null entries inside it are skipped. Afterwards loaded is
		// false.
		for (Cursor c : cursors)
			if (c != null && !c.isClosed())
				c.close();
		
		cursors.clear();
		loaded = false;
	}

	/**
	 * Creates the cursor query to be loaded asynchronously.
	 * @return the query
	 */
	protected abstract TableQuery createQuery();

	@Override
	protected AbsAsyncData.LoaderThread createLoaderThread() {
		return new CursorListLoaderThread(this);
	}

	/**
	 * Each load adds one cursor. onLoadSucceeded keeps hasMore true until the count reaches the
	 * list's limit.
	 */
	public static class CursorListLoaderThread extends AbsAsyncData.LoaderThread {

		/** The cursors that have been loaded (and to be delivered) */
		protected ArrayList<Cursor> cursors = new ArrayList<Cursor>();

		MultiCursorList list;

		protected CursorListLoaderThread(MultiCursorList list) {
			this.list = list;
		}
		
		@Override
		protected final void onError() {

			// get rid of loaded cursor
			for (Cursor c : cursors) 
				if (c != null && !c.isClosed())
					c.close();
			
			cursors.clear();
			
			// Stops further rounds after an error, once the collected cursors are closed.
			super.hasMore = false;

			super.onError();
		}
		
		/**
		 * Loads one more cursor from the list's query.
		 */
		@Override
		protected final boolean load(Thread thread) {
			
			boolean success = false;
			
			try {
				
				// Each round runs a new query from createQuery. An exception is logged and the round
				// fails.
				cursors.add(list.createQuery().execute());

				success = true;
			}
			catch (Throwable t) {
				
				Debug.printStackTrace(t);
			}

			return success;
		}

		/**
		 * Replaces the cursors of the list by the newly loaded cursors.
		 */
		@Override
		protected final void onLoaded() {
			
			// get rid of currently maintained list
			for (Cursor c : list.cursors) 
				if (c != null && !c.isClosed())
					c.close();
			
			// show the new cursor list
			list.cursors = cursors;
			// The list now owns the collected cursors. A new empty list here means later closes in
			// this thread cannot touch them.
			cursors = new ArrayList<Cursor>();
			
			// common stuff etc.
			super.onLoaded();
		}

		@Override
		protected final void onUnchanged() {
			
			// get rid of loaded cursors
			for (Cursor c : cursors) 
				if (c != null && !c.isClosed())
					c.close();

			// get rid of loaded list
			cursors.clear();
			
			super.onUnchanged();
		}

		@Override
		protected final boolean onLoadSucceeded() {
			
			// load one more while below the limit
			hasMore = cursors.size() < list.limit;
			
			return true;
		}

		@Override
		protected final boolean onLoadFailed() {
			// no more cursors to load
			hasMore = false;
			return false;
		}
		
	}
	
}
