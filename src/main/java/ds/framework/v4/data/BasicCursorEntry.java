package ds.framework.v4.data;

import android.database.Cursor;

/**
 * Reads typed values from the cursor's current row. Every read swallows errors and returns a
 * default instead of throwing.
 */
public class BasicCursorEntry {

	protected Cursor cursor;

	/**
	 * A missing column, a null cursor or an unpositioned cursor throws inside the try, so the
	 * result stays null.
	 */
	private static Integer readInt(Cursor cursor, String name) {		
		Integer result = null;
    	try {
			int pos = cursor.getColumnIndex(name);
	    	result = cursor.getInt(pos);
		} 
    	catch (Throwable e) { }
    	
		return result;		
	}

	/**
	 * Checks for a missing column (-1) and SQL NULL explicitly. Both give "".
	 */
	private static String readString(Cursor cursor, String name) {
		String result = "";
		try {
			int pos = cursor.getColumnIndex(name);
			if (pos != -1) {
				// prevent cursor crash by checking if there is a value at the position
				if (!cursor.isNull(pos))
					result = cursor.getString(pos);
			}
		}
		catch (Throwable e) { }
		
		return result;
	}

	private static boolean readBoolean(Cursor cursor, String name) {	
		boolean result = false;
		
    	try {
			int pos = cursor.getColumnIndex(name);    	
			// Any value above zero is true. Zero, negatives and failed reads are false.
			result = (cursor.getInt(pos) > 0);
    	} 
    	catch (Throwable e) { }
    	
		return result;
	}
	
	private static double readDouble(Cursor c, String name) {
		// Failed reads give 0.
		double result = 0;
		
    	try {
			int pos = c.getColumnIndex(name);
			result = c.getDouble(pos);
    	} 
    	catch (Throwable e) { }
		
		return result;
	}

	/**
	 * Gets the Integer value for the specified column name. Returns null if
	 * the value cannot be read.
	 */
	public final Integer getInteger(String name) {
		return readInt(cursor, name);
	}

	/**
	 * Replaces the cursor maintained by this entry by a new cursor.
	 * 
	 * @param cursor
	 */
	public void setCursor(Cursor cursor) {
		// Plain replacement: the previous cursor is not closed here.
		this.cursor = cursor;
	}

	/**
	 * Gets the String value for the specified column name. Returns "" if there
	 * is no value for the specified column name.
	 */
	public final String getString(String name) {
		return readString(cursor, name);
	}

	/**
	 * Gets the boolean value for the specified column name. 
	 * Returns false if there is no value for the specified column name.
	 */
	public final boolean getBoolean(String name) {
		return readBoolean(cursor, name);
	}

	public final double getDouble(String name) {
		return readDouble(cursor, name);
	}	
	
}
