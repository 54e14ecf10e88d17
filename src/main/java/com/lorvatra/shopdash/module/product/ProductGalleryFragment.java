/*
 * Shows a swipeable gallery of image urls handed over as arguments, starting at a given index. It
 * has no data sources. Each refreshEmpty binds a fresh adapter over imageUrls and selects
 * currentIndex.
 */
package com.lorvatra.shopdash.module.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.io.ImageLoader.ImageInfo;
import ds.framework.v4.widget.IGallery;
import ds.framework.v4.widget.LaizyImageView;
import ds.framework.v4.widget.LaizyImageView.LaizyImageViewInfo;

public class ProductGalleryFragment extends AbsShopdashFragment{
	String[] imageUrls;
	private int currentIndex = 0;
	public ProductGalleryFragment() {
		moduleName = "product";
		fragmentId = "product_gallery";
	}
	
	@Override
	protected AbsAsyncData[] createDataSources() {
		return null;
	}
	
	@Override
	public void applyArguments(Object arguments) {
		super.applyArguments(arguments);
		// Arguments are read as Object[] {Integer index, String[] urls}; anything else is ignored,
		// leaving imageUrls null so no gallery is bound.
		if(arguments instanceof Object[]){
			Object[] args = (Object[])arguments;
			currentIndex = (Integer)args[0];
			imageUrls = (String[])args[1];
		}
	}
	
	@Override
	public void refreshEmpty() {
		super.refreshEmpty();
		if(imageUrls != null){
			IGallery gallery = (IGallery)template.findView(R.id.pdt_gl_gallery);
			gallery.setHorizontalFadingEdgeEnabled(true);
			template.bindValueTyped(R.id.pdt_gl_gallery, new ProductGalleryAdapter(this),45);
			// Selection is set after the adapter is bound, so the index refers to the new items.
			gallery.setSelection(currentIndex);
		}
	}
	
	private static class ProductGalleryAdapter extends BaseAdapter{

		final ProductGalleryFragment fragment;
		
		ProductGalleryAdapter(ProductGalleryFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public int getCount() {
			return fragment.imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return fragment.imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LaizyImageView view;
			// Recycled views are reused; new ones fill the gallery cell in both directions.
			if(convertView == null){
				view = new LaizyImageView(fragment.getActivity());
				view.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			}else{
				view = (LaizyImageView) convertView;
			}
			
			// Only the url is given, with no size, and a placeholder is shown until the image
			// arrives.
			view.setImageInfo(new LaizyImageViewInfo(new ImageInfo(fragment.imageUrls[position]), R.drawable.gallery_placeholder));
		    
			return view;
		}
	}
}
