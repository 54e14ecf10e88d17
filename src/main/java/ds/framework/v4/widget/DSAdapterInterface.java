package ds.framework.v4.widget;

import android.widget.ListAdapter;

/**
 * The adapter of a DS list: a ListAdapter that also hands out the arguments of an item.
 */
public interface DSAdapterInterface extends ListAdapter {

	/**
	 * The arguments passed on when the item at position is opened.
	 */
	Object getItem2(int position);

	void notifyDataSetChanged();
}
