package ds.framework.v4.map;

import ds.framework.v4.data.AbsAsyncData$LoaderThread;

import java.util.ArrayList;

public class AbsPoiList$PoiListLoader extends
        AbsAsyncData$LoaderThread {
    AbsPoiList owner;
    ArrayList<Poi> pois;

    @Override
    protected final boolean loadInBackground(Thread me) {
        owner.fetchPois();

        return true;
    }

    @Override
    protected final void onLoadFinished() {
        // The list is assigned before the base class finish handling runs, so that handling
        // already sees the new pois.
        owner.pois = pois;
        super.onLoadFinished();
    }
}
