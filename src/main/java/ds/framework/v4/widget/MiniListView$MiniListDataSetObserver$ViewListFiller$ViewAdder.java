package ds.framework.v4.widget;

/**
 * One fill pass adds at most 60 views starting at position, then posts itself for the rest. This
 * keeps each message on the UI thread short.
 */
class MiniListView$MiniListDataSetObserver$ViewListFiller$ViewAdder implements Runnable {

    private int position;
    final MiniListView$MiniListDataSetObserver$ViewListFiller filler;

    public MiniListView$MiniListDataSetObserver$ViewListFiller$ViewAdder(MiniListView$MiniListDataSetObserver$ViewListFiller viewlistfiller, int position) {
		super();
	    this.filler=viewlistfiller; 
		this.position = position;
	}

	// Adds at most 60 views per pass and posts the rest to the next pass.
	public void run() {
	    synchronized(filler) {
	        if(0 == filler.count)
	            return;
	        int i = 0;
	        try {
	            do {
	                if(i >= 60 || position >= filler.count)
	                    break;
	                // An existing child in this slot is removed and then passed to obtainView for
	                // reuse.
	                if(filler.views[position] != null)
	                    filler.observer.listView.removeViewAt(position);
	                filler.observer.listView.addView(filler.observer.listView.obtainView(position, filler.views[position]), position);
	                i++;
	                position++;	                
	            } while(true);
	        }
	        catch(IndexOutOfBoundsException indexoutofboundsexception) {
	            // If the children no longer line up with the indexes, filling stops.
	            filler.cancel();
	        }
	        // For example, 150 items are filled in passes of 60, 60 and 30.
	        if(position < filler.count)
	            filler.observer.listView.post(new MiniListView$MiniListDataSetObserver$ViewListFiller$ViewAdder(filler,position));
	        else
	            filler.cancel();
	    }
	}

}
