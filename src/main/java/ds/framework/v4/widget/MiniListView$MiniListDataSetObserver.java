package ds.framework.v4.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.common.Common;

class MiniListView$MiniListDataSetObserver extends DataSetObserver {

    final MiniListView listView;
    MiniListView$MiniListDataSetObserver$ViewListFiller filler;

    MiniListView$MiniListDataSetObserver(MiniListView minilistview)
    {
        filler = null;
        listView = minilistview;
    }

    public void onChanged()
    {
		// Cancels a fill still in progress so two fillers never add to the same list.
		if(filler != null) {
			filler.cancel();
			filler = null;
		}
        int i = listView.getChildCount();
        int j = listView.adapter.getCount();
        View aview[] = new View[j];
        int k = 0;
        do
        {
            if(k >= j)
                break;
            // Existing children are offered for reuse at the same position. getChildAt returns
            // null past the current child count.
            aview[k] = listView.getChildAt(k);
            k++;
        } while(true);
        for(int l = j; l < i; l++)
        {
            // Index j is reused each time because every removal shifts the next extra child into
            // that slot.
            View view = listView.getChildAt(j);
            if(view instanceof ViewGroup)
            	Common.recycleViews((ViewGroup)view);
            listView.removeView(view);
        }

        listView.requestLayout();
        listView.invalidate();
        filler = new MiniListView$MiniListDataSetObserver$ViewListFiller(this, aview);
        // The first pass runs at once, and later passes are posted.
        filler.run();
    }

    public void onInvalidated()
    {
        if(filler != null)
            filler.cancel();
        listView.removeAllViews();
    }

}
