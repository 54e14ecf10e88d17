package ds.framework.v4.data;

import android.database.Cursor;

import ds.framework.v4.common.Debug;

import java.util.ArrayList;

/**
 * Each doLoad adds one cursor. onLoadSucceeded keeps hasMore true until the count reaches the
 * list's limit.
 */
public class MultiCursorList$CursorListLoaderThread extends AbsAsyncData$LoaderThread {

	/** The cursors that have been loaded (and to be delivered) */
	protected ArrayList<Cursor> cursors;

	MultiCursorList list;
	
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
	protected final boolean doLoad(Thread thread) {
		
		boolean success = false;
		
		try {
			
			cursors.size();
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
