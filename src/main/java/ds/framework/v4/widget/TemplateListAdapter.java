package ds.framework.v4.widget;

import ds.framework.v4.app.ActivityInterface;

import java.util.ArrayList;

/**
 * Adapter over a list of items.
 */
public abstract class TemplateListAdapter<T> extends AbsTemplateAdapter<T> {

	private ArrayList<T> items;

	public TemplateListAdapter(ActivityInterface activity, int layoutId) {
		super(activity, layoutId);
	}

	/**
	 * The list is kept as given, not copied.
	 */
	public void setItems(ArrayList<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}
}
