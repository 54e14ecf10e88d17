package ds.framework.v4.widget;

import android.database.Cursor;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.CursorList;
import ds.framework.v4.data.CursorListEntry;

/**
 * Adapter over the cursor of a CursorList. Items are CursorListEntry objects positioned on their
 * row; the cursor stays owned by the list.
 */
public abstract class CursorListAdapter extends AbsTemplateAdapter<Object> {

	private Cursor cursor;

	public CursorListAdapter(ActivityInterface activity, int layoutId) {
		super(activity, layoutId);
	}

	public void setCursorList(CursorList list) {
		cursor = list.getCursor();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return new CursorListEntry(cursor);
	}
}
