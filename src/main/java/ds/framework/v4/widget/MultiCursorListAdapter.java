package ds.framework.v4.widget;

import android.database.Cursor;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.data.MultiCursorList;

import java.util.ArrayList;

public abstract class MultiCursorListAdapter extends AbsTemplateAdapter<CursorListEntry>  {
	
	protected ArrayList<Cursor> cursors;
	
	protected MultiCursorList cursorList;
	
	private int totalCount;
	
	public final void setCursorList(MultiCursorList list) {
		this.cursorList = list;
		setCursors(list.getCursors());
	}
	
	public final void setCursors(ArrayList<Cursor> cursors) {
		ArrayList<Cursor> old = this.cursors;
		this.cursors = new ArrayList<Cursor>();
		this.totalCount = 0;
		// A null list and null cursors are skipped. totalCount is the sum of the counts of the
		// cursors that were kept.
		if(cursors != null) {
			for(Cursor c : cursors) {
				if(c != null) {
					this.cursors.add(c);
					this.totalCount += c.getCount();
				}
			}
		}
		// Observers are notified before old cursors are closed. A cursor present in both lists
		// stays open.
		if(!this.cursors.isEmpty()) {
			notifyDataSetChanged();
		}else {
			notifyDataSetInvalidated();
		}
		// Close the previous cursors that are no longer in use.
		if(old != null) {
			for(Cursor c : old) {
				if(!this.cursors.contains(c)) {
					c.close();
				}
			}
		}
	}

	protected MultiCursorListAdapter() {
		super(null, 0);
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	/**
	 * An entry on the row of the cursor that holds the position.
	 */
	@Override
	public CursorListEntry getItem(int position) {
		for (Cursor c : cursors) {
			if (position < c.getCount()) {
				c.moveToPosition(position);
				// A new entry, as setCursor on a reused one would close the cursor it held.
				return new CursorListEntry(c);
			}
			position -= c.getCount();
		}
		return null;
	}
	
}
