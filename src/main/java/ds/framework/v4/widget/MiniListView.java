/*
 * Lays out every adapter item as a child of a LinearLayout rather than a scrolling list. When the
 * adapter reports a change, the observer reuses the existing children at the same positions,
 * removes extra children, and refills the list in passes of up to 60 views. The first pass runs at
 * once and later passes are posted to the view. A new change or an invalidation cancels a running
 * fill by zeroing its count, which pending passes check under the filler's lock.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ds.framework.v4.common.Common;

public class MiniListView extends LinearLayout {

	/**
	 * Read by the observer on every change, and null when no adapter is set.
	 */
	AbsTemplateAdapter<?> adapter;
	
	private MiniListDataSetObserver dataSetObserver = new MiniListDataSetObserver(this);
	
	public MiniListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The current child at this position is handed to getView for reuse. Its layout params are
	 * copied into LinearLayout params before it is added.
	 */
	public final View obtainView(int position, View reuseView) {
		View view = adapter.getView(position, reuseView, this);
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		view.setLayoutParams(new LayoutParams(lp));
		return view;
	}
	
	public final void setAdapter(AbsTemplateAdapter<?> adapter) {
		// The same adapter only triggers a refresh. Null invalidates and detaches the old adapter,
		// and a new one replaces it. The old adapter is invalidated before its observer is
		// unregistered, so that observer still removes the children.
		if(adapter != null && adapter == this.adapter) {
			this.adapter.notifyDataSetChanged();
		}else if(adapter == null) {
			if(this.adapter != null) {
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
			dataSetObserver = new MiniListDataSetObserver(this);
			this.adapter.registerDataSetObserver(dataSetObserver);
			this.adapter.notifyDataSetChanged();
		}
	}

	static class MiniListDataSetObserver extends DataSetObserver {

		final MiniListView listView;
		ViewListFiller filler;

		MiniListDataSetObserver(MiniListView listView)
		{
			filler = null;
			this.listView = listView;
		}

		public void onChanged()
		{
			if(filler != null) {
				filler.cancel();
				filler = null;
			}
			// Children up to the item count are kept for reuse, and getChildAt gives null past the
			// last child. With 3 children and 5 items, views holds the 3 children and two nulls.
			// With 5 children and 3 items, the last two children are removed.
			int childCount = listView.getChildCount();
			int itemCount = listView.adapter.getCount();
			View views[] = new View[itemCount];
			for(int i = 0; i < itemCount; i++)
			{
				views[i] = listView.getChildAt(i);
			}
			for(int i = itemCount; i < childCount; i++)
			{
				// Index itemCount is reused each time because every removal shifts the next extra child into
				// that slot.
				View view = listView.getChildAt(itemCount);
				if(view instanceof ViewGroup)
					Common.recycleViews((ViewGroup)view);
				listView.removeView(view);
			}

			listView.requestLayout();
			listView.invalidate();
			// The first pass runs synchronously on this call.
			filler = new ViewListFiller(this, views);
			filler.run();
		}

		public void onInvalidated()
		{
			// A running fill is cancelled before all children are removed.
			if(filler != null)
				filler.cancel();
			listView.removeAllViews();
		}

		static class ViewListFiller implements Runnable {

			View views[];
			int count;
			final MiniListDataSetObserver observer;

			public ViewListFiller(MiniListDataSetObserver observer, View views[])
			{
				this.observer = observer;
				this.views = views;
				count = views.length;
			}

			/**
			 * A count of 0 makes every pending ViewAdder return. The lock keeps a pass from being
			 * cut off partway through.
			 */
			public final synchronized void cancel()
			{
				count = 0;
				views = null;
			}

			public synchronized void run()
			{
				if(0 == count)
					return;
				(new ViewAdder(this,0)).run();
			}

			static class ViewAdder implements Runnable {

				private int position;
				final ViewListFiller filler;

				public ViewAdder(ViewListFiller filler, int position) {
					super();
					this.filler=filler; 
					this.position = position;
				}

				// Adds at most 60 views per pass and posts the rest to the next pass.
				public void run() {
					synchronized(filler) {
						if(0 == filler.count)
							return;
						int i = 0;
						try {
							// With 150 items, the passes add 60, 60 and 30 views. A non-null reuse
							// view is first removed, and the view from obtainView takes its index.
							while(i < 60 && position < filler.count) {
								if(filler.views[position] != null)
									filler.observer.listView.removeViewAt(position);
								filler.observer.listView.addView(filler.observer.listView.obtainView(position, filler.views[position]), position);
								i++;
								position++;
							}
						}
						catch(IndexOutOfBoundsException e) {
							// An IndexOutOfBoundsException stops the fill for good.
							filler.cancel();
						}
						if(position < filler.count)
							filler.observer.listView.post(new ViewAdder(filler,position));
						else
							filler.cancel();
					}
				}

			}

		}

	}
}
