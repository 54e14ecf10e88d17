package com.lorvatra.shopdash.module.filter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.data.Filter;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.WString;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fragment for displaying all filter tabs
 */
public class FilterTabsFragment extends AbsFilterFragment implements AbsFilterTabFragment.OnFilterChangeListener {
    /***** FIELDS *****/

    private Button[] tabButtons;

    /**
     * Maps a view id to whether its parent view is shown. Kept here so refreshEmpty can apply it
     * again whenever the template is rebound.
     */
    private HashMap<Integer, Boolean> viewVisibility = new HashMap<Integer, Boolean>();

    TagListFilterFragment tagListFragment;

    ShopListFilterFragment shopListFragment;

    GroupListFilterFragment groupListFragment;

    /**
     * Container view id of the open tab, 0 when none is open. Only one tab can be open at a time.
     */
    int openTab;
    /**
     * True only while a tab slides in or out; openTab and closeTab do nothing while it is set.
     */
    boolean tabAnimating;

    final WString minPriceText = new WString();
    final WString maxPriceText = new WString();
    final WString keywordText = new WString();

    /***** CONSTRUCTORS *****/

    /**
     * Constructor
     */
    public FilterTabsFragment() {
        super();

        this.moduleName = "filter";
        this.fragmentId = "filter_tabs";
    }

    /***** PRIVATE METHODS *****/

    /**
     * Convenience method to show the state of all buttons
     */
    void refreshButtons() {
        // Requires createButtons to have run first, since tabButtons is null until then.
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(isSelected((i)));
        }
    }

    /***** PUBLIC METHODS *****/

    @Override
    public final void selectOption(final int option) {
        addSelection(option);
    }

    /**
     * Sets the visibility for an element in the template
     *
     * @param viewId  Id of the mView to be toggled
     * @param visible Boolean for the state of the mView
     */
    public final void setViewVisibility(final int viewId, final boolean visible) {
        // Stored as well as applied, so refreshEmpty can apply it again later.
        viewVisibility.put(viewId, visible);
        refreshEmpty();
    }

    /**
     * Sets the active listener.
     *
     * @param listener The new active listener
     */
    @Override
    public final void setOnFilterChangeListener(final AbsFilterTabFragment.OnFilterChangeListener listener) {
        changeListener = listener;
        // Rebinds view 0 with whether the panel is currently expanded.
        template.bindValueTyped(0, state == 2, 32);
    }

    /**
     * Adds an option to the selected options.
     *
     * @param option Index to the button to be selected
     */
    @Override
    public final void addSelection(final int option) {
        // Sets bit option, e.g. option 2 on mask 0b001 gives 0b101.
        selectedMask |=  0x01 << option;
        refreshButtons();
    }

    /**
     * Removes an option from the selected options.
     *
     * @param option Index to the button to be un-selected
     */
    @Override
    public final void removeSelection(final int option) {
        // Keeps at least one tab selected. Removing option 0 from 0b001 gives 0, so the mask stays
        // 0b001 and the buttons are not refreshed.
        int updatedOptions = selectedMask & ~(0x01 << option);

        if (updatedOptions != 0) {
            selectedMask = updatedOptions;
            refreshButtons();
        }
    }

    /**
     * Checks whether an option is selected.
     *
     * @param option Index of the button
     *
     * @return True if option is selected
     */
    @Override
    public final boolean isSelected(final int option) {
        return (selectedMask & (0x01 << option)) > 0;
    }

    /**
     * Opens only when no tab is open and no tab animation is running; a second call during the
     * slide-in is dropped. openTab is set before the animation starts so the listener can find the
     * tab.
     */
    public final void openTab(final int id) {
        if ((openTab == 0) && !tabAnimating) {
            openTab = id;

            final View view;
            view = template.findView(openTab);

            final Animation slideInAnimation;
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
            slideInAnimation.setAnimationListener(new TabOpenAnimationListener(this, view));

            view.startAnimation(slideInAnimation);
        }
    }

    /**
     * openTab is cleared only when the slide-out ends, so no other tab can open before then.
     */
    public final void closeTab() {
        if (!tabAnimating && (openTab != 0)) {
            final View view;
            view = template.findView(openTab);

            final Animation slideOutAnimation;
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
            slideOutAnimation.setAnimationListener(new TabCloseAnimationListener(this, view));

            view.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Clicking the tab text opens its container, and the tab fragment is told the id of its text
     * view.
     */
    private void setupTab(final int textId, final int containerId, final AbsFilterTabFragment<?> fragment) {
        template.bindValue(textId, new OnClickListener() {
            @Override
            public void onClick(final View view) {
                openTab(containerId);
            }
        });

        fragment.setTabTextId(textId);
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();

        template.bindValue(0, new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Do nothing, only used to consume the click
            }
        });

        setupTab(R.id.tab_tags, R.id.filter_tab_tags, tagListFragment);
        setupTab(R.id.tab_shops, R.id.filter_tab_shops, shopListFragment);
        setupTab(R.id.tab_groups, R.id.filter_tab_group, groupListFragment);

        // Bind listeners
        template.bindValue(R.id.filter_clear_button, new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Resets the filter, all three inputs and the search state, then refreshes each
                // list so its check marks clear. applyFilter sets the filter before this can be clicked.
                final Filter filter;
                filter = FilterTabsFragment.this.filter;
                filter.reset();
                minPriceText.clear();
                maxPriceText.clear();
                keywordText.clear();
                getSearchState().reset();

                tagListFragment.getAdapter().notifyDataSetChanged();
                shopListFragment.getAdapter().notifyDataSetChanged();
                groupListFragment.getAdapter().notifyDataSetChanged();

                onFilterChanged(filter, 0);
            }
        });

        bindInput(minPriceText, R.id.filter_tab_price_min);
        bindInput(maxPriceText, R.id.filter_tab_price_max);
        bindInput(keywordText, R.id.filter_tab_keyword);

        template.bindValue(R.id.tab_apply, new OnClickListener() {
            @Override
            public void onClick(final View view) {
                readInputs();
                final String minPrice = minPriceText.get();
                final String maxPrice = maxPriceText.get();

                // An empty field stores -1. Non-numeric text makes Float.parseFloat throw
                // NumberFormatException inside this click handler.
                if (minPrice.length() > 0) {
                    filter.minPrice = Float.parseFloat(minPrice);
                } else {
                    filter.minPrice = -1f;
                }

                if (maxPrice.length() > 0) {
                    filter.maxPrice = Float.parseFloat(maxPrice);
                } else {
                    filter.maxPrice = -1f;
                }

                filter.keyword = keywordText.get();

                // Sends the current tab mask with the filter. A listener must already be set
                // through setOnFilterChangeListener.
                changeListener.onFilterChanged(filter, selectedMask);

                // Hide keyboard and collapse panel
                Common.hideSoftInput(getContext(), view);
                collapseFilter();
            }
        });

        createButtons();

        // Each stored visibility is applied to the parent of the view, not to the view itself.
        final Iterator<Integer> viewIds = viewVisibility.keySet().iterator();
        Integer viewId;
        while (viewIds.hasNext()) {
            viewId = viewIds.next();

            // Apply the stored visibility to the parent of the view
            final View view = (View) template.findView(viewId).getParent();
            template.applyToView(view, viewVisibility.get(viewId), 32);
        }

        /**
         * Show previously selected values
         */
        if (filter != null) {
            // Rebuilds the three lists of selected values from filter; nothing is shown while
            // filter is null.
            new SelectedOptionsShower<>(this, tagListFragment, R.id.filter_tag_selected_list, filter, filter.tags);
            new SelectedOptionsShower<>(this, shopListFragment, R.id.filter_shop_selected_list, filter, filter.shops);
            new SelectedOptionsShower<>(this, groupListFragment, R.id.filter_group_selected_list, filter, filter.groups);
        }
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        return null;
    }

    @Override
    public final boolean onBackPressed() {
        final boolean handled;

        // While expanded, Back closes an open tab first, otherwise collapses the panel, and is
        // always consumed. While collapsed, it is left to the superclass.
        if (state == 2) {
            if (openTab == 0) {
                collapseFilter();
            } else {
                closeTab();
            }

            handled = true;
        } else {
            handled = super.onBackPressed();
        }

        return handled;
    }

    /**
     * The tabs edit the copy the base class keeps and report each change here; the selected
     * values are shown again from that copy, so their remove buttons act on it.
     */
    @Override
    public final void applyFilter(final Filter filter, final int state) {
        super.applyFilter(filter, state);

        tagListFragment.setFilter(this.filter, this);
        shopListFragment.setFilter(this.filter, this);
        groupListFragment.setFilter(this.filter, this);
        refreshEmpty();
    }

    @Override
    public final void collapseFilter() {
        // PanelShowAnimationListener sets state to 1 as soon as this animation starts.
        if (!animating) {
            final Animation slideUpAnimation;
            slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_collapse_top);
            slideUpAnimation.setAnimationListener(new PanelShowAnimationListener(this));

            rootView.startAnimation(slideUpAnimation);
        }
    }

    @Override
    public final void createButtons() {
        final ViewGroup tabContainer;
        tabContainer = (ViewGroup) template.findView(R.id.filter_buttons);

        // Buttons are built only once. Later calls find children in the container and keep the
        // existing tabButtons.
        if (tabContainer.getChildCount() <= 0) {
            final DSActivity activity;
            activity = (DSActivity) getActivity();

            final GridHelper grid = GridHelper.getInstance();
            grid.loadColumnCount(getContext());

            // One button per grid column, labelled by replacing "NN" in the template with its
            // index, e.g. the third button gets "2".
            tabButtons = new Button[grid.columnCount];
            final String labelTemplate = getResources().getString(R.string.quick_action_button_template);

            for (int i = 0; i < grid.columnCount; i++) {
                final ViewGroup button;
                button = (ViewGroup) activity.inflate(R.layout.grid_item, tabContainer);

                tabButtons[i] = (Button) button.getChildAt(0);
                tabButtons[i].setText(labelTemplate.replace("NN", "" + i));

                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.width = grid.columnWidth;
                // The outer edges get a full gutter and inner sides a half gutter each, so
                // adjacent buttons sit one gutter apart. With gutter 16: 16|8, 8|8, 8|16.
                params.leftMargin = (int) ((i == 0) ? grid.gutter : (grid.gutter / 2.0f));
                params.rightMargin = (int) ((i == (grid.columnCount -1)) ? grid.gutter : (grid.gutter / 2.0f));

                tabContainer.addView(button);

                tabButtons[i].setOnClickListener(new TabToggleClickListener(this, i));
            }

            /**
             * Make sure a valid selection is active
             */
            if (selectedMask >= (0x01 << grid.columnCount)) {
                addSelection(0);
            }
        }
    }

    @Override
    public final void initFragments() {
        super.initFragments();

        // Each fragment is created once and reused, but attachFragment runs on every call.
        if (tagListFragment == null) {
            tagListFragment = new TagListFilterFragment();
        }
        attachFragment(R.id.filter_tab_tags, tagListFragment, tagListFragment.getFragmentTag());

        if (shopListFragment == null) {
            shopListFragment = new ShopListFilterFragment();
        }
        attachFragment(R.id.filter_tab_shops, shopListFragment, shopListFragment.getFragmentTag());

        if (groupListFragment == null) {
            groupListFragment = new GroupListFilterFragment();
        }
        attachFragment(R.id.filter_tab_group, groupListFragment, groupListFragment.getFragmentTag());
    }

    @Override
    public final void onFilterChanged(final Filter filter, final int tabs) {
        // Only applies visibility again; the filter and tab mask passed in are not used here.
        refreshEmpty();
    }
}
