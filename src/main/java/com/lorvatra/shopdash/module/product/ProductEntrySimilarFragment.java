/*
 * Reuses the related-products fragment for the "similar" list type under its own fragment id.
 */
package com.lorvatra.shopdash.module.product;

public class ProductEntrySimilarFragment extends ProductEntryRelatedFragment {
	
	public ProductEntrySimilarFragment() {
		fragmentId = "similar_list";
		listType = "similar";
	}
}
