/*
 * Holds a list of map points that subclasses fill in fetchPois, loaded through the asynchronous
 * loading of the base data class. createLoaderThread gives the base class a PoiListLoader tied to
 * this list. Its load step calls fetchPois and keeps the resulting list reference.
 */
package ds.framework.v4.map;

import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;

public abstract class AbsPoiList extends AbsAsyncData {
    protected ArrayList<Poi> pois = new ArrayList<Poi>();

    public final ArrayList<Poi> getPois() {
        return pois;
    }

    protected abstract void fetchPois();

    public final int getPoiCount() {
        return pois.size();
    }

    @Override
    protected AbsAsyncData.LoaderThread createLoaderThread() {
        return new PoiListLoader(this);
    }

    public static class PoiListLoader extends
            AbsAsyncData.LoaderThread {
        AbsPoiList owner;
        ArrayList<Poi> pois;

        PoiListLoader(AbsPoiList owner) {
            this.owner = owner;
        }

        @Override
        protected final boolean load(Thread me) {
            owner.fetchPois();
            pois = owner.pois;

            return true;
        }

        @Override
        protected final void onLoadFinished() {
            // Sets the owner's list before super.onLoadFinished, so whatever the base class does
            // on finish already sees the fetched points.
            owner.pois = pois;
            super.onLoadFinished();
        }
    }
}
