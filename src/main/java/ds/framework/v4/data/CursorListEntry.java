package ds.framework.v4.data;

import android.database.Cursor;

/**
 * A CursorList with one entry, ie a cursor that has been positioned on its
 * first row.
 * 
 *
 *
 * @see BasicCursorEntry
 * @see CursorList
 */
public class CursorListEntry extends CursorEntry {

	/**
	 * Creates an empty entry. 
	 */
	public CursorListEntry() {}
	
	/**
	 * Creates an entry with a cursor object.
	 * 
	 * @param cursor A cursor, usually moved to position 0.
	 * @see Cursor#moveToFirst()
	 */
	public CursorListEntry(Cursor cursor) {
		// Assigns the field directly, bypassing setCursor. An empty cursor is kept and isLoaded
		// stays false.
		this.cursor = cursor;
	}
	
	public final int getCount() {
		// 0 when there is no cursor.
		return cursor == null ? 0 : cursor.getCount();
	}
	
}
