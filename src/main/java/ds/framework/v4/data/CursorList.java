package ds.framework.v4.data;

import android.database.Cursor;

import ds.framework.v4.app.AbsDSListFragment.AbsListData;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.TableQuery;

/**
 * Holds one cursor loaded from a TableQuery. loadCursor runs on the loader thread.
 */
public abstract class CursorList extends AbsListData {

	/** The data is hold by this cursor */
	protected Cursor cursor;
	
	/** The query used to load this list from the database. */
	private TableQuery query;

	/**
	 * Loads the cursor from the query. Returns null on error.
	 */
	protected Cursor loadCursor(Thread loaderThread) {
		Cursor cursor = null;
		try {
			// query is set by startLoad. Any exception is logged and turned into null, which the
			// loader treats as a failed load.
			cursor = query.execute();
		}
		catch (Throwable t) {
			Debug.printStackTrace(t);
		}

		return cursor;
	}

	@Override
	protected AbsAsyncData.LoaderThread createLoaderThread() {
		return new CursorListLoaderThread(this);
	}

	/**
	 * Creates the cursor query to be loaded asynchronously.
	 * @return the query
	 */
	protected abstract TableQuery createQuery();
	
	@Override
	protected final synchronized void startLoad(AbsAsyncData.OnDataLoadListener listener, int requestId) {
		// A new query is built before the base class starts the thread that executes it.
		this.query = createQuery();
		super.startLoad(listener, requestId);
	}
	
	/**
	 * The created or loaded cursor.
	 */
	public final Cursor getCursor() {
		return cursor;
	}

	/**
	 * Closes and forgets the cursor. loaded is false, so the next request loads again.
	 */
	public final void clearCursor() {	
		if (cursor != null) {
			if (!cursor.isClosed())
				cursor.close();					
			cursor = null;
		}
		loaded = false;
	}

	/**
	 * Owns the cursor it loads until onLoaded hands it to the list. On error or an unchanged result it
	 * closes that cursor instead.
	 */
	public static class CursorListLoaderThread extends AbsAsyncData.LoaderThread {

		final CursorList list;
		/** The cursor that has been loaded (and to be delivered) */
		protected Cursor cursor;

		protected CursorListLoaderThread(CursorList list) {
			this.list = list;
		}
		
		@Override
		protected final void onError() {

			// get rid of loaded cursor
			if (cursor != null) {
				if (!cursor.isClosed())
					cursor.close();			
			}

			super.onError();
		}
		
		@Override
		protected boolean load(Thread thread) {
			this.cursor = this.list.loadCursor(thread);
			// A null cursor counts as a failed load.
			return this.cursor != null;
		}

		@Override
		protected final void onLoaded() {
			
			// get rid of currently maintained list
			if (list.cursor != null) {
				// The list's old cursor is closed and replaced before super.onLoaded, so deliverResult
				// already sees the new cursor.
				if (!list.cursor.isClosed())
					list.cursor.close();				
			}
			
			// show the new cursor list
			list.cursor = cursor;
			
			// common stuff etc.
			super.onLoaded();
			
		}

		@Override
		protected final void onUnchanged() {
			
			// get rid of loaded list
			if (cursor != null) {
				// An unchanged result discards the new cursor, and the list keeps its current one.
				if (!cursor.isClosed())
					cursor.close();			
			}
			
			super.onUnchanged();
		}
		
	}
	
}
