package ds.framework.v4.data;

import android.database.Cursor;

import ds.framework.v4.app.AbsDSListFragment$AbsListData;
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
 * @see AbsAsyncData$OnDataLoadListener
 * 
 */
public abstract class MultiCursorList extends AbsDSListFragment$AbsListData {

	/** The data is hold by these cursors */
	protected ArrayList<Cursor> cursors;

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
	
}
