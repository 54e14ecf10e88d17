package ds.framework.v4.data;

import android.database.Cursor;

/**
 * The basis for classes that maintain a non-empty cursor
 * or no cursor (no such data).<br><br>
 * 
 */
public abstract class CursorEntry extends BasicCursorEntry {

	/**
	 * Whether this object contains data. <br>
	 */
	private boolean loaded = false;
	
	/**
	 * Replaces the cursor maintained by this entry by a new cursor.<br><br>
	 * 
	 * Any cursor that has been maintained up to now will be closed.
	 * 
	 * @param cursor
	 * @see CursorEntry#close()
	 * @see CursorEntry#isLoaded()
	 * @see BasicCursorEntry#cursor
	 */
	@Override
	public final void setCursor(Cursor cursor) {

		// close any existing cursor
		if (this.cursor != null) {
			// The entry owns its cursor. The old one is closed before it is replaced, even when
			// the same cursor is passed in again.
			if (!this.cursor.isClosed())
				this.cursor.close();			
			this.cursor = null;
		}
		
		if (cursor != null) {
			// Only non-empty cursors are kept, so loaded means "has at least one row". A cursor
			// with count 0 is closed and loaded becomes false.
			if (cursor.getCount() > 0) {
				this.cursor = cursor;
				loaded = true;
			}
			else {
				cursor.close();
				this.cursor = null;
				loaded = false;
			}
		}
		else {
			this.cursor = null;
			loaded = false;
		}
	}
	
	/**
	 * @return True if a non-empty cursor is maintained
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Closes the cursor and sets it to null. After calling close()
	 * you must not use BasicCursorEntry.getInteger, .getString, .getBoolean,
	 * or .getDouble!
	 * @see BasicCursorEntry#cursor
	 */
	public final void close() {
		
		// close the cursor if still open
		if (cursor != null) {
			if (!cursor.isClosed())
				cursor.close();			
			cursor = null;
		}
		
		// After close, reads hit a null cursor and fall back to their defaults.
		loaded = false;
	}
	
}
