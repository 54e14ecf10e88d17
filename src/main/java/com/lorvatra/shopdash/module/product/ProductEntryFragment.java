/*
 * Shows one product's detail screen: a large image, a thumbnail strip of the product's images, and
 * buy, favorite and share controls. It also tells a registered listener once the product has
 * loaded. Three data sources are built for productId: a downloader, the product row and its image
 * list. When the downloader finishes, the other two are reloaded and the views are bound again;
 * each later load refreshes the views. currentImage is shared by the large image, the thumbnail
 * highlight in ProductImageAdapter and the gallery navigation, and it survives in the saved state
 * together with productId.
 */
package com.lorvatra.shopdash.module.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;
import com.mivevel.framework.app.EntryFragmentInterface;
import com.mivevel.framework.app.EntryLoadListener;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.product.data.Product;
import com.lorvatra.shopdash.module.product.data.ProductDownloader;
import com.lorvatra.shopdash.module.product.data.ProductImages;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.Global;
import ds.framework.v4.app.AbsDSListFragment.AbsListData;
import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.io.ImageLoader.ImageInfo;
import ds.framework.v4.widget.CursorListAdapter;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageView.LaizyImageViewInfo;

public class ProductEntryFragment extends AbsShopdashFragment implements EntryFragmentInterface{
	/**
	 * Static, so the value read from one instance's definition applies to every instance;
	 * ProductImageAdapter's constructor reads it, so loadModule has to have set it before
	 * createAdapter runs.
	 */
	public static int imageRowLayout;
	public String listImageSize;
	
	/**
	 * Zero means the entry and list sizes have not been computed yet; refreshEmpty sets it once
	 * per instance.
	 */
	private int imageHeight;
	
	public int defaultSmallDrawable;
	public int defaultDrawable;
	/**
	 * Row index in the images adapter of the picture shown large; reset to 0 when a reload leaves
	 * fewer rows than this index.
	 */
	public int currentImage = 0;
	
	private int productId;
	private ProductDownloader downloader;
	private ProductImages images;
	Product product;
	
	
	/**
	 * Taken from the product's is_favorite column on each product load, then flipped locally on
	 * every tap.
	 */
	boolean favorite;
	private Drawable favoriteIcon;
	private Drawable notFavoriteIcon;
	
	private EntryLoadListener entryLoadListener;
	
	private ShareActionProvider shareProvider;
	
	public Integer getProductId(){
		return productId;
	}
	
	public ProductEntryFragment() {
		moduleName = "product";
		fragmentId = "product_entry";
	}
	
	/**
	 * Both drawables are fetched together on the first call and reused afterwards; rootView must
	 * already exist.
	 */
	final void updateFavoriteIcon(){
		if(favoriteIcon == null){
			favoriteIcon = getResources().getDrawable(R.drawable.fav_on);
			notFavoriteIcon = getResources().getDrawable(R.drawable.fav_off);
		}
		((ImageView)rootView.findViewById(R.id.ic_favorite)).setImageDrawable(favorite ? favoriteIcon : notFavoriteIcon);
	}
	
	/**
	 * Does nothing until the image list has loaded.
	 */
	final void loadCurrentImage(){
		if(images.isLoaded()){
			String url = null;
			try{
				// If the row lookup throws (for example an index past the end), url stays null and
				// the image is still bound with null and defaultDrawable.
				url = ((CursorListEntry) adapter.getItem(currentImage)).getString("product_image");
			}catch(Throwable e){
				
			}
			template.bindValue(R.id.itm_iv_image, 
					new LaizyImageViewInfo(new ImageInfo("big", url), defaultDrawable));
		}
	}
	@Override
	public void loadModule() {
		super.loadModule();
		// The listImageSize check makes the definition be read only once per instance; each
		// missing key falls back to its default.
		if(listImageSize == null && definition != null){
			imageRowLayout = definition.optInt("image_row_layout", R.layout.product_image_row);
			listImageSize = definition.optString("list_image_size", "120X120");
			defaultSmallDrawable = definition.optInt("default_small_drawable", R.drawable.default_image);
			defaultDrawable = definition.optInt("default_drawable", R.drawable.default_image);
		}
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// -1 when no id was saved.
		productId = savedInstanceState.getInt("product_id", -1);
		currentImage = savedInstanceState.getInt("current_image", 0);
	}
	
	@Override
	protected void populateMenu(Menu menu) {
		super.populateMenu(menu);
		
		DSActivity activity = getActivityInterface();
		
		// menu items are identified by their title string resources
		if(activity.findMenuItem(R.string.share) == null){
			MenuItem shareItem = activity.addMenuItem(R.string.share, R.string.share, R.drawable.ic_menu_share, MenuItem.SHOW_AS_ACTION_NEVER);
			// The provider was created in onAttach, so choosing Share opens that provider's
			// targets.
			shareItem.setActionProvider(shareProvider);
		}
		
		if(activity.findMenuItem(R.string.cart) == null)
			activity.addMenuItem(R.string.cart, R.string.cart, R.drawable.ic_menu_cart, MenuItem.SHOW_AS_ACTION_NEVER);
	}
	
	@Override
	public void registerListener(EntryLoadListener listener){
		entryLoadListener = listener;
	}
	
	@Override
	protected void onListDataLoaded(AbsListData listData) {
		// Only the image list reaches the superclass list handling, so the adapter is fed from the
		// images cursor alone.
		if(listData == images)
			super.onListDataLoaded(listData);
	}
	
	@Override
	public void onDataLoaded(AbsAsyncData asyncData, int loadedRows) {
		// The finished download is followed by reloading the product and the images, then loading
		// data and binding the views again.
		if(asyncData == downloader){
			product.reload();
			images.reload();
			loadData();
			bindViews();
		}else{
			if(asyncData == product){
				favorite = product.getBoolean("is_favorite");
				// The listener fires only once both the downloader and the product have loaded,
				// and it is called without a null check, so registerListener must come first.
				if(downloader.isLoaded() && product.isLoaded())
					entryLoadListener.onEntryLoaded(this);
			}
			// Example: currentImage 3 while the reloaded images have 2 rows gives 2 <= 3, so it
			// resets to 0 and loadCurrentImage stays within the rows.
			if(asyncData == images && images.getCursor().getCount() <= currentImage)
				currentImage = 0;
				
			super.onDataLoaded(asyncData, loadedRows);
			refreshViews();
		}
	}
	
	@Override
	public void applyArguments(Object arguments) {
		super.applyArguments(arguments);
		// The arguments must be an Integer; a null would throw while unboxing.
		productId = (Integer) arguments;
	}
	
	@Override
	public boolean onMenuItemSelected(int id) {
		if (id == R.string.cart) {
			getActivityInterface().navigateTo("cart", false);
			return true;
		}
		return super.onMenuItemSelected(id);
	}
	
	@Override
	public DSAdapterInterface createAdapter() {
		return new ProductImageAdapter(this, getActivityInterface());
	}
	
	@Override
	public AbsAsyncData getAsyncData() {
		return downloader;
	}
	
	@Override
	public int getHeaderLayout() {
		return R.id.product_entry_header;
	}
	@Override
	public void refreshEmpty() {
		super.refreshEmpty();
		
		// Runs once per instance, because imageHeight is non-zero afterwards.
		if(imageHeight == 0){
			// status bar height, when the platform defines one
			int statusBarHeight = 0;
			// The status bar height is used only where the platform defines that dimension;
			// otherwise it counts as 0.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
			    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			float screenWidth = Global.getScreenWidth();
			float screenHeight = Global.getScreenHeight() - statusBarHeight;
			float imagePadding = getResources().getDimension(R.dimen.entry_image_padding);
			float fragmentMargin = getResources().getDimension(R.dimen.entry_fragment_margin);
			float betweenMargin = getResources().getDimension(R.dimen.entry_between_margin);
			float rowThumbMargin = getResources().getDimension(R.dimen.entry_thumb_margin);
			float actionBarHeight = Common.getActionBarSize(getContext());
			
			int imageWidth;
			int listWidth;
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				// In landscape the image height fills the screen height below the action bar,
				// minus padding on both sides.
				imageHeight = (int) (screenHeight - actionBarHeight - (imagePadding*2));
				listWidth = (int) getResources().getDimension(R.dimen.entry_thumb_list_min_width);
				
				imageWidth = (int) (betweenMargin + (rowThumbMargin + imageHeight));
				// Example: width 1280, height 800 - 50 = 750, action bar 100, padding 10 gives
				// imageHeight 630; with between 8 and thumb 4, imageWidth = 642; with margin 16,
				// spare = 1280 - (642 + 20 + 16) = 602. A list minimum of 300 takes all 602, while
				// a minimum of 700 cuts imageWidth to 1280 - 736 = 544.
				int spareWidth = (int) ((int) screenWidth - (imageWidth + 
						(imagePadding*2) + fragmentMargin));
				
				if(spareWidth < listWidth){
					// the image list keeps its minimum width, the entry area shrinks
					imageWidth = (int) (screenWidth - (listWidth + 
										(imagePadding*2) + fragmentMargin));
				}else
					listWidth = spareWidth;
				
			}else{
				// In portrait both image sizes derive from the screen width, and the thumbnail
				// list spans the full width.
				imageHeight = (int) (screenWidth - rowThumbMargin - (imagePadding*2) - betweenMargin);
				imageWidth = (int) (screenWidth - (imagePadding*2));
				listWidth = (int) screenWidth;
			}
			View entryView = template.findView(R.id.ipr_fl_entry);
			entryView.getLayoutParams().height = imageHeight;
			entryView.getLayoutParams().width = imageWidth;
			
			// Only in landscape is the list resized to sit beside the image at the same height.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				template.findView(R.id.itm_lv_img_list).setMinimumHeight(imageHeight);
				template.findView(R.id.itm_lv_img_list).getLayoutParams().width = listWidth;
			}
		}
		
		// Sharing, the large image and the ProductView fields wait for the product; the intent
		// carries the name, the big image's ImageLoader uri and a text ending in the product id.
		if(product.isLoaded()){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, product.getString("name"));
			shareIntent.putExtra(Intent.EXTRA_STREAM, ImageLoader.getImageUri(
					new ImageInfo("big", product.getString("image"))));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_product_text)+
					"\n\n"+product.getString("name") +
					" : http://store.example/?id="
					+product.getInteger("id"));
			shareIntent.setType("text/plain");
			shareProvider.setShareIntent(shareIntent);
			loadCurrentImage();
			
			((ProductView)template.findView(0)).bindEntry(template, product.getListEntry(), definition, -1);
		}
		
		// A tap opens the gallery with currentImage and every row's image url in adapter order,
		// which ProductGalleryFragment.applyArguments reads as index and url array.
		template.bindValueTyped(R.id.itm_iv_image, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = new String[adapter.getCount()];
				for(int i=0; i<items.length; i++)
					items[i] = ((CursorListEntry) adapter.getItem(i)).getString("product_image");
				getActivityInterface().navigateTo("product_gallery", currentImage, items);
			}
		}, 200);
		
		
		// A thumbnail tap moves currentImage, shows that image large and redraws the rows so the
		// highlight follows.
		template.applyToView(listView, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(product.isLoaded()){
					currentImage = position;
					loadCurrentImage();
					adapter.notifyDataSetChanged();
				}
			}
		}, 204);
		
		Common.bindScrollParent(listView);
		
		if(product.isLoaded()){
			
			// An empty affiliate_url shows the buy button, which asks ProductEntryActivity to
			// select attributes; otherwise only buy-now shows, and it opens the url.
			final String affiliateUrl = product.getString("affiliate_url");
			template.bindValueTyped(R.id.ipr_tv_buynow, affiliateUrl.length() > 0, 32);
			template.bindValue(R.id.ipr_tv_buynow, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Common.openUrl(getContext(), affiliateUrl);
				}
			});
			
			template.bindValueTyped(R.id.ipr_tv_buy,affiliateUrl.length() == 0, 32);
			template.bindValue(R.id.ipr_tv_buy, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(product.isLoaded())
						((ProductEntryActivity)getActivityInterface()).selectAttributes(product);
				}
			});
		}else{
			template.bindValueTyped(R.id.ipr_tv_buy, true, 31);
			template.bindValueTyped(R.id.ipr_tv_buynow, true, 31);
		}
		
		updateFavoriteIcon();
		
		template.bindValue(R.id.ic_favorite, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the product loads are ignored; otherwise the flag flips first, and
				// the new value goes to the favorite module with the app id, type "product" and
				// the product id.
				if(product.isLoaded()){
					Context context = getContext();
					Favorite module = (Favorite) ModuleManager.getModule(context, "favorite");
					favorite = !favorite;
					module.setFavorite((ActivityBase) getActivityInterface(), 
							ModuleManager.getConfig(context).getAppId(),
							"product", product.getInteger("id"), favorite);
					
					updateFavoriteIcon();
				}
			}
		});
	}
	
	@Override
	protected AbsAsyncData[] createDataSources() {
		// Each source is created on the first call and reused afterwards, all keyed by the
		// productId current at that time.
		if(downloader == null)
			downloader = new ProductDownloader(productId, downloaded);
		if(product == null)
			product = new Product(productId);
		if(images == null)
			images = new ProductImages(productId);
		
		return new AbsAsyncData[]{downloader, images, product};
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Created once; it supplies no action view, and opening its submenu first selects the
		// Share menu item, then lets the platform fill in the share targets.
		if(shareProvider == null)
			shareProvider = new ShareActionProvider(getActivityInterface()){
			@Override
			public View onCreateActionView() {
				return null;
			}
			
			@Override
			public void onPrepareSubMenu(SubMenu subMenu) {
				getActivityInterface().selectMenuItem(R.string.share);
				super.onPrepareSubMenu(subMenu);
			}
		};
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("product_id", productId);
		outState.putInt("current_image", currentImage);
	}
	
	/**
	 * Binds each image-list row as a thumbnail, using the fragment's list image size and default
	 * small drawable.
	 */
	public static class ProductImageAdapter extends CursorListAdapter{

		final ProductEntryFragment fragment;
		public ProductImageAdapter(ProductEntryFragment fragment, ActivityInterface activity) {
			super(activity, ProductEntryFragment.imageRowLayout);
			this.fragment = fragment;
		}

		@Override
		public Object getItem2(int position) {
			return null;
		}

		@Override
		protected void bindView(Object item, int position) {
			CursorListEntry listEntry = (CursorListEntry) item;
			
			template.bindValueTyped(R.id.pir_iv_image, 
					new LaizyImageViewInfo(
							new ImageInfo(fragment.listImageSize, listEntry.getString("product_image")),
							fragment.defaultSmallDrawable),
							22);
			
			// Every row gets a transparent background except the row at currentImage, which gets
			// the selected colour.
			template.bindValueTyped(0, position != fragment.currentImage ? 
					fragment.getResources().getColor(android.R.color.transparent) : 
					fragment.getResources().getColor(R.color.thumb_selected_background), 11);
		}
	}
}
