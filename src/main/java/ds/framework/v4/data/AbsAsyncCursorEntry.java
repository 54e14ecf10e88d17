package ds.framework.v4.data;

import ds.framework.v4.db.TableQuery;

/**
 * A CursorList whose loaded cursor is also read through one CursorListEntry, so the typed getters,
 * getCount and isLoaded all go through that entry.
 */
public abstract class AbsAsyncCursorEntry extends CursorList {

	/* The entry that reads from the loaded cursor */
	protected CursorListEntry listEntry = new CursorListEntry();

	/**
	 * Creates a loader thread. Override this method for custom loader thread(s).
	 * 
	 * @return LoaderThread
	 */
	@Override
	protected AbsAsyncData.LoaderThread createLoaderThread() {
		return new CursorEntryLoaderThread(this);
	}	
	
	/**
	 * Gets the Integer value for the specified column name. Returns null if
	 * the value cannot be read.
	 */
	public final Integer getInteger(String name) {
		return listEntry.getInteger(name);
	}
	
	@Override
	protected void deliverResult(Object cursor, AbsAsyncData.OnDataLoadListener listener) {
		// The entry takes over the cursor. A previous entry cursor is closed, and a cursor with no
		// rows is closed at once and leaves the entry unloaded.
		listEntry.setCursor(this.cursor);		
		this.cursor.moveToFirst();
		super.deliverResult(cursor, listener);
	}

	@Override
	public final void refresh(boolean keepPosition) {
		super.refresh(keepPosition);		
		// Closing the entry after refresh makes isLoaded report false until the next result is
		// delivered.
		listEntry.close();
	}
	
	/**
	 * Creates the cursor query to be loaded asynchronously.
	 * @return the query built by buildQuery()
	 */
	@Override
	protected final TableQuery createQuery() {
		return buildQuery();
	}

	protected abstract TableQuery buildQuery();
	
	/**
	 * Gets the String value for the specified column name. Returns "" if there
	 * is no value for the specified column name.
	 */
	public final String getString(String name) {
		return listEntry.getString(name);
	}

	/**
	 * Moves the cursor to position.
	 */
	public final void setPosition(int position) {
		// Does nothing before the first cursor arrives.
		if (cursor != null)
			cursor.moveToPosition(position);
	}

	/**
	 * Gets the boolean value for the specified column name. 
	 * Returns false if there is no value for the specified column name.
	 */
	public final boolean getBoolean(String name) {
		return listEntry.getBoolean(name);
	}

	public final double getDouble(String name) {
		return listEntry.getDouble(name);
	}

	/**
	 * Returns the cursor size.
	 */
	public final int getCount() {
		return listEntry.getCount();
	}

	@Override
	public final boolean isLoaded() {
		// True only while the entry holds a non-empty cursor. The flag in the base class is not
		// used here.
		return listEntry.isLoaded();
	}

	public final CursorListEntry getListEntry() {
		return listEntry;
	}

	/**
	 * Reuses the CursorList loading steps and only keeps a typed reference to the entry.
	 */
	public static class CursorEntryLoaderThread extends CursorList.CursorListLoaderThread {

		final AbsAsyncCursorEntry entry;
		
		protected CursorEntryLoaderThread(AbsAsyncCursorEntry entry) {
			super(entry);
			this.entry = entry;
		}

	}

}
