package ds.framework.v4.data;

import android.database.Cursor;

/**
 * Owns the cursor it loads until onLoaded hands it to the list. On error or an unchanged result it
 * closes that cursor instead.
 */
public class CursorList$CursorListLoaderThread extends AbsAsyncData$LoaderThread {

	final CursorList list;
	/** The cursor that has been loaded (and to be delivered) */
	protected Cursor cursor;

	protected CursorList$CursorListLoaderThread(CursorList list) {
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
	protected boolean doLoad(Thread thread) {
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
