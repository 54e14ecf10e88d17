package ds.framework.v4.map;

import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;

/**
 * Subclasses fill the list in fetchPois.
 */
public abstract class AbsPoiList extends AbsAsyncData {
    protected ArrayList<Poi> pois = new ArrayList<Poi>();

    /**
     * Returns the current list object itself. A finished load assigns a new list, so fetch it
     * again after loading.
     */
    public final ArrayList<Poi> getPois() {
        return pois;
    }

    protected abstract void fetchPois();

    public final int getPoiCount() {
        return pois.size();
    }
}
