package ds.framework.v4.widget;

import android.view.View;

	/**
	 * Holds one slot per adapter item with the old child at that position, or null where there was
	 * none, plus the number of items to fill.
	 */
	class MiniListView$MiniListDataSetObserver$ViewListFiller implements Runnable {

	    View views[];
	    int count;
	    final MiniListView$MiniListDataSetObserver observer;

	    public MiniListView$MiniListDataSetObserver$ViewListFiller(MiniListView$MiniListDataSetObserver minilistviewminilistdatasetobserver, View aview[])
	    {
	        observer = minilistviewminilistdatasetobserver;
	        views = aview;
	        count = aview.length;
	    }

	    public final synchronized void cancel()
	    {
	        // A count of zero makes any ViewAdder pass that is still posted return immediately.
	        count = 0;
	        views = null;
	    }

	    public synchronized void run()
	    {
	        if(0 == count)
	            return;
	        (new MiniListView$MiniListDataSetObserver$ViewListFiller$ViewAdder(this,0)).run();
	    }

	}
