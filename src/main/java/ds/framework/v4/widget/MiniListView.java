package ds.framework.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that holds one child per adapter item. Children are rebuilt by the data set
 * observer.
 */
public class MiniListView extends LinearLayout {

	AbsTemplateAdapter<?> adapter;
	
	private MiniListView$MiniListDataSetObserver dataSetObserver = new MiniListView$MiniListDataSetObserver(this);
	
	public MiniListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final View obtainView(int position, View reuseView) {
		View view = adapter.getView(position, reuseView, this);
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Converts the item's params to this layout's LayoutParams type.
		view.setLayoutParams(new LayoutParams(lp));
		return view;
	}
	
	public final void setAdapter(AbsTemplateAdapter<?> adapter) {
		// Setting the same adapter again only triggers a refresh.
		if(adapter != null && adapter == this.adapter) {
			this.adapter.notifyDataSetChanged();
		}else if(adapter == null) {
			if(this.adapter != null) {
				// Invalidating first makes the observer remove every child before it is
				// unregistered.
				this.adapter.notifyDataSetInvalidated();
				this.adapter.unregisterDataSetObserver(dataSetObserver);
				this.adapter = null;
			}
		}else {
			if(this.adapter != null) {
				this.adapter.notifyDataSetInvalidated();
				this.adapter.unregisterDataSetObserver(dataSetObserver);
			}
			this.adapter = adapter;
			// A fresh observer means no filler left over from the previous adapter is reused.
			dataSetObserver = new MiniListView$MiniListDataSetObserver(this);
			this.adapter.registerDataSetObserver(dataSetObserver);
			this.adapter.notifyDataSetChanged();
		}
	}
}
