/*
 * Lists products tied to the one shown by ProductEntryFragment, with the kind of list chosen by
 * listType. productId starts null, and content stays hidden until the id arrives through saved
 * state or onEntryLoaded, which then reloads the data. Each row is bound by ProductView, and its
 * item id is the product's id.
 */
package com.lorvatra.shopdash.module.product;

import android.os.Bundle;

import com.mivevel.framework.app.EntryFragmentInterface;
import com.mivevel.framework.app.EntryLoadListener;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.product.data.ProductRelatedList;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.CursorListAdapter;
import ds.framework.v4.widget.DSAdapterInterface;

public class ProductEntryRelatedFragment extends AbsShopdashFragment implements EntryLoadListener {
	/**
	 * Null until known; canShowContent and onSaveInstanceState both check it.
	 */
	private Integer productId;
	private Integer relatedRowLayout;
	private Integer titleString;
	private ProductRelatedList relatedList;
	/**
	 * Passed to ProductRelatedList; subclasses replace it in their constructors.
	 */
	protected String listType = "related";
	
	@Override
	public int getHeaderLayout() {
		return R.id.product_related_header;
	}
	
	public ProductEntryRelatedFragment() {
		moduleName = "product";
		fragmentId = "related_list";
	}
	
	@Override
	public void loadModule() {
		super.loadModule();
		// The relatedRowLayout check makes the definition be read only once per instance.
		if(relatedRowLayout == null && definition != null){
			relatedRowLayout = definition.optInt("row_layout", R.layout.related_list_row);
			titleString = definition.optInt("title_string", R.string.related_products);
		}
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// Stays null when no id was saved, so the list waits for onEntryLoaded.
		if(savedInstanceState.containsKey("product_id"))
			productId = savedInstanceState.getInt("product_id");
	}
	
	@Override
	public boolean canShowContent() {
		return super.canShowContent() && productId != null;
	}
	
	@Override
	public void onEntryLoaded(EntryFragmentInterface entryFragment) {
		// The entry fragment must be a ProductEntryFragment, or the cast throws.
		productId = ((ProductEntryFragment)entryFragment).getProductId();
		reloadData();
	}
	
	@Override
	public DSAdapterInterface createAdapter() {
		return new RelatedListAdapter(this, getActivityInterface(), relatedRowLayout);
	}
	
	@Override
	public void refreshEmpty() {
		super.refreshEmpty();
		template.bindValueTyped(R.id.prh_tv_title, titleString, 2);
		// View 0 is bound true only when the adapter exists and has rows.
		template.bindValueTyped(0, adapter != null && adapter.getCount() > 0, 32);
		// The adapter is wrapped with the tag "product_entry" and bound to the list view.
		Transport transport = new Transport("product_entry", adapter);
		template.bindValueTyped(getListId(), transport, 101);
	}
	
	@Override
	protected AbsAsyncData[] createDataSources() {
		// The list is created once, with listType and productId as they are on the first call.
		if(relatedList == null){
			relatedList = new ProductRelatedList(listType, productId);
		}
		return new AbsAsyncData[] {relatedList};
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(productId != null)
			outState.putInt("product_id", productId);
	}
	
	public static class RelatedListAdapter extends CursorListAdapter{
		final ProductEntryRelatedFragment fragment;
		
		public RelatedListAdapter(ProductEntryRelatedFragment fragment, ActivityInterface activity, int resId) {
			super(activity, resId);
			this.fragment = fragment;
		}
		
		@Override
		public Object getItem2(int position) {
			// Gives the product id of the row.
			return ((CursorListEntry) getItem(position)).getInteger("id");
		}
		
		@Override
		protected void bindView(Object item, int position) {
			CursorListEntry listEntry = (CursorListEntry) item;
			((ProductView)template.findView(0))
				.bindEntry(template, listEntry, fragment.definition, position);
		}
	}
}
