/*
 * A search action view with an extra filter button: a click closes the search and then tells the
 * listener last set through setAdvancedSearchListener, so the host can open its advanced search.
 */
package com.lorvatra.shopdash.module.product.widget;

import android.content.Context;
import android.view.View;

import com.lorvatra.shopdash.R;

import ds.framework.v4.app.widget.SearchActionView;

public class ProductSearchActionView extends SearchActionView
{

	public interface OnAdvancedSearchActionListener
	{
		public void onAdvancedSearch();
	}
	
	ProductSearchActionView.OnAdvancedSearchActionListener advancedSearchListener;
	
	public ProductSearchActionView(Context context) {
		super(context);
		
		initView();
	
		(findViewById(R.id.button_product_actionbar_filter)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The search is dismissed before the listener runs, so the listener finds the
				// search view already closed.
				dismissSearch();
				advancedSearchListener.onAdvancedSearch();
			}
		});
		
	}
	
	
	public final void setAdvancedSearchListener(ProductSearchActionView.OnAdvancedSearchActionListener listener)
	{
		advancedSearchListener = listener;
	}

}
