/*
 * Base fragment for one filter tab that lists values of type T and narrows them with a text
 * search. FilterItemLoader gathers the values on a loader thread, from items or the subclass's
 * loadItems, and drops those whose name lacks the search text. onDownloaded then hands the result
 * to the list adapter. activate attaches a search watcher that reloads 300 ms after the last edit,
 * and deactivate detaches it. Subclasses call notifyChange to report changes to the listener given
 * in setFilter.
 */
package com.lorvatra.shopdash.module.filter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.FilterValue;

import ds.framework.v4.Settings;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.widget.TemplateListAdapter;

import java.util.ArrayList;

public abstract class AbsFilterTabFragment<T extends FilterValue> extends AbsShopdashFragment {

    private FilterItemLoader loader;
    private OnFilterChangeListener changeListener;
    private TextWatcher searchWatcher;

    /**
     * When non-empty, the loader copies these instead of calling loadItems.
     */
    final ArrayList<T> items = new ArrayList<>();

    protected Filter filter;

    protected boolean active;

    /**
     * Id of a view in the parent FilterTabsFragment whose visibility follows whether the list has
     * more than one row; 0 turns that off.
     */
    private int tabTextId;

    /**
     * Last text that scheduled a reload; written on the UI thread and read by the loader thread.
     */
    String searchText;

    public final void setTabTextId(int id) {
        this.tabTextId = id;
    }

    /**
     * The rows toggle values in this filter and report each change to the listener.
     */
    public final void setFilter(Filter filter, OnFilterChangeListener changeListener) {
        this.filter = filter;
        this.changeListener = changeListener;
        // Redraws the rows so they reflect the new filter.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Search and click listeners are wired only while active. activate() runs initViews again
        // to attach them; the search watcher replaces the one attached before, and deactivate()
        // removes it.
        if(this.active) {
            this.template.setOnClickListener(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsFilterTabActivity) AbsFilterTabFragment.this.getActivity()).closeFilterTab();
                }
            });
            TextView searchEditText = (TextView) this.template.findView(R.id.et_text_filter);
            searchEditText.removeTextChangedListener(searchWatcher);
            searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
                Handler handler;
                Runnable pendingSearch;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The handler and runnable are made on the first edit. Each later edit cancels
                    // the pending reload, so fast typing reloads once, 300 ms after the last
                    // change.
                    if (handler == null) {
                        handler = new Handler();
                        pendingSearch = new Runnable() {
                            @Override
                            public void run() {
                                reloadData();
                            }
                        };
                    }else{
                        handler.removeCallbacks(pendingSearch);
                    }
                    // An edit that leaves the text equal to searchText schedules no reload.
                    if(searchText == null || !searchText.equals(editable.toString())){
                        searchText = editable.toString();
                        handler.postDelayed(pendingSearch, 300L);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }
            });
        }

    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // One loader is created and reused across reloads, so onDownloaded reads getItems from the
        // same object that loaded.
        if(this.loader == null) {
            this.loader = new FilterItemLoader();
        }
        return new AbsAsyncData[]{this.loader};
    }

    @Override
    public final void onDownloaded() {
        super.onDownloaded();
        ((TemplateListAdapter)this.adapter).setItems(this.loader.getItems());
        // Two or more rows make the tab's label view visible; one or none hide it.
        boolean multiple = this.adapter.getCount() > 1;
        if(tabTextId!=0)
        ((FilterTabsFragment) this.getParentFragment()).setViewVisibility(this.tabTextId, multiple);
    }

    protected abstract ArrayList<T> loadItems();

    public final void activate(){
        this.active = true;
        this.initViews();
    }
    public final void deactivate(){
        this.active = false;
        ((TextView) this.template.findView(R.id.et_text_filter)).removeTextChangedListener(searchWatcher);
    }

    protected final void notifyChange() {
        // Always reports state 0; AbsFilterFragment reports its selection mask instead.
        this.changeListener.onFilterChanged(this.filter, 0);
    }

    class FilterItemLoader extends AbsAsyncData {
        /**
         * Empty until the first load finishes, then replaced by each thread's results.
         */
        ArrayList items = new ArrayList();

        @Override
        protected final LoaderThread createLoaderThread() {
            return new LoaderThread() {

                // Each thread built here starts with its own empty list.
                final ArrayList results = new ArrayList();

                @Override
                protected final boolean load(Thread thread) {
                    // Items already held by the fragment take priority over loadItems.
                    if (AbsFilterTabFragment.this.items != null && !AbsFilterTabFragment.this.items.isEmpty()) {
                        this.results.addAll(AbsFilterTabFragment.this.items);
                    } else {
                        this.results.addAll(AbsFilterTabFragment.this.loadItems());
                    }

                    // Read once into a local, so every item is matched against the same text even
                    // if the field changes meanwhile.
                    final String searchText = AbsFilterTabFragment.this.searchText;
                    if(searchText != null && searchText.length() > 0){
                        // A lowercased copy of searchText with the Settings locale, so matching
                        // ignores case; the field keeps what the user typed.
                        final String search = searchText.toLowerCase(Settings.getLocale());
                        // Going backwards lets remove(i) run without shifting items not yet
                        // visited. Example: search "ap" keeps "Apple" and drops "Pear".
                        for(int i = this.results.size() -1; i >= 0; --i){
                            FilterValue value = (FilterValue) this.results.get(i);
                            if(!value.name.toLowerCase(Settings.getLocale()).contains(search)){
                                this.results.remove(i);
                            }
                        }

                    }
                    return true;
                }

                @Override
                public final void onLoadFinished() {
                    // The results are published before super.onLoadFinished, so code run from it
                    // sees the new list.
                    FilterItemLoader.this.items = this.results;
                    super.onLoadFinished();
                }
            };
        }

        public final ArrayList getItems() {
            return this.items;
        }
    }

    public interface OnFilterChangeListener {

        /**
         * state carries the selection mask from AbsFilterFragment, and 0 from tab fragments.
         */
        void onFilterChanged(Filter filter, int state);
    }

}
