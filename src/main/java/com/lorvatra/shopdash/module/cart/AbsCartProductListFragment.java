/*
 * Base list screen for cart contents: it turns a CartProductList data source into rows and binds
 * them through CartAdapter. Each row holds products and, optionally, a shop header and a total.
 * checkoutShopId, which survives recreation through the saved state, is passed to CartProductList.
 * At -1 it also shows the quantity buttons; any other value hides them. Quantity clicks go through
 * CartModule and then reload the data, and the checkout button hands the row's shop id to the
 * subclass's onCheckout.
 */
package com.lorvatra.shopdash.module.cart;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.cart.data.CartProduct;
import com.lorvatra.shopdash.module.cart.data.CartProductList;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.AbsDSListFragment.AbsListData;
import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.io.ImageLoader.ImageInfo;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.AbsTemplateAdapter;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageView.LaizyImageViewInfo;

import java.util.ArrayList;

public abstract class AbsCartProductListFragment extends AbsShopdashFragment{
	CartProductList productList;

	private GridHelper gridHelper;
	int partsPerRow;
	int rowLayoutId;

	@Override
	public final void loadModule(){
		super.loadModule();

		// Runs once: gridHelper stays non-null afterwards, so a later loadModule keeps the values
		// set below.
		if(definition != null && gridHelper == null){
			gridHelper = GridHelper.getInstance();
			gridHelper.loadColumnCount(getContext());

			// Fixed at one product part per row, whatever column count the grid helper loaded;
			// both CartProductList and createView use this value.
			partsPerRow = 1;

			rowLayoutId = definition.optInt("row_part_layout", R.layout.listpart_cart_product_small);
		}
	}

	protected ArrayList<CartProductList.CartRowData> rows = new ArrayList<CartProductList.CartRowData>();

	protected int checkoutShopId = -1;

	protected abstract void onCheckout(int id);

	@Override
	public void restoreState(Bundle savedInstanceState){
		super.restoreState(savedInstanceState);

		checkoutShopId = savedInstanceState.getInt("checkout_shop_id", -1);
	}

	@Override
	public final void onListDataLoaded(AbsListData data){
		// Replaces the list rather than copying it; the adapter reads fragment.rows, so it sees
		// the new rows on the notify.
		rows = productList.getRows();

		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final DSAdapterInterface createAdapter(){
		return new CartAdapter(this, getActivityInterface(), rowLayout);
	}

	@Override
	public final int getHeaderLayout(){
		return R.id.lip_header;
	}

	@Override
	protected AbsAsyncData[] createDataSources(){
		// Created once and reused, so checkoutShopId and partsPerRow must already be set when the
		// data sources are first built.
		if(productList == null){
			productList = new CartProductList(checkoutShopId, partsPerRow);
		}

		return new AbsAsyncData[]{productList};
	}

	@Override
	public void onPause(){
		super.onPause();

		onReset();
	}

	@Override
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);

		state.putInt("checkout_shop_id", checkoutShopId);
	}

	public static class CartAdapter extends AbsTemplateAdapter{
		final AbsCartProductListFragment fragment;

		public CartAdapter(AbsCartProductListFragment fragment, ActivityInterface act, int layoutId){
			super(act, layoutId);

			this.fragment = fragment;
		}

		@Override
		protected final View createView(int layoutId, ViewGroup parent){
			View view = activity.inflate(layoutId, parent);

			ViewGroup products = (ViewGroup) view.findViewById(R.id.lp_cart_products);

			// one product part per column of the row
			for(int i = 0; i < fragment.partsPerRow; i++){
				products.addView(activity.inflate(fragment.rowLayoutId, products));
			}

			view.setTag(layoutId);
			return view;
		}

		@Override
		public final Object getItem2(int position){
			return getItem(position);
		}

		@Override
		protected final void bindView(Object item, int position){
			final CartProductList.CartRowData data = (CartProductList.CartRowData) item;

			// partIndex walks the children added in createView; null products still advance it, so
			// each product stays matched to its own part.
			int partIndex = 0;

			for(final CartProduct product : data.products){
				Template part = new Template(template.getActivity(), ((ViewGroup) template.findView(R.id.lp_cart_products)).getChildAt(partIndex++));

				part.bindValueTyped(0, product == null, 31);

				if(product != null){
					((ProductView) part.findView(0)).bindProduct(part, product, fragment.definition);

					part.bindValue(R.id.lp_cart_product_attributes, product.getAttributesText());
					part.bindValue(R.id.lp_cart_product_qty, product.quantity);

					// Quantity buttons are available only outside checkout, when checkoutShopId is
					// -1.
					part.bindValueTyped(R.id.lp_cart_product_minus, fragment.checkoutShopId == -1, 32);
					part.bindValueTyped(R.id.lp_cart_product_plus, fragment.checkoutShopId == -1, 32);

					part.bindValue(R.id.lp_cart_product_minus, new OnClickListener(){
						@Override
						public void onClick(View v){
							// a quantity that cannot go lower asks to remove the product
							if(!((CartModule) fragment.module).updateQuantity(fragment.getContext(), product, -1)){
								((AbsShopdashActivity) fragment.getActivityInterface()).showChoice(
										fragment.getString(R.string.cart_product_delete_question),
										new Runnable(){
											@Override
											public void run(){
												((CartModule) fragment.module).removeFromCart(fragment.getContext(), product);
												// Reload happens only after the user confirms;
												// declining leaves both the cart and the list
												// unchanged.
												fragment.reloadData();
											}
										}, null);
							}else{
								fragment.reloadData();
							}
						}
					});
					part.bindValue(R.id.lp_cart_product_plus, new OnClickListener(){
						@Override
						public void onClick(View v){
							((CartModule) fragment.module).updateQuantity(fragment.getContext(), product, 1);
							fragment.reloadData();
						}
					});
				}
			}

			// Only rows that carry a shop header have labels: labels[0] is the title, and
			// labels[1] goes into the image info with the configured list size.
			template.bindValueTyped(R.id.lp_cart_shop_image_area, data.labels != null, 32);
			if(data.labels != null){
				template.bindValue(R.id.lp_cart_shop_title, data.labels[0]);

				LaizyImageViewInfo image = new LaizyImageViewInfo(
						new ImageInfo(fragment.definition
								.optString("list_image_size", "120X120"), data.labels[1]),
						fragment.definition.optInt("default_list_drawable",
								R.drawable.def_shop));

				template.bindValueTyped(R.id.lp_cart_shop_logo, image, 22);
			}

			template.bindValueTyped(R.id.lp_cart_currency, data.total, 32);
			template.bindValue(R.id.lp_cart_price, data.total);

			template.bindValue(R.id.lp_cart_btn_checkout, new OnClickListener(){
				@Override
				public void onClick(View v){
					// Assumes the row's first product is non-null, because its shopId picks the
					// shop to check out.
					fragment.onCheckout(data.products[0].shopId);
				}
			});
		}

		@Override
		public int getCount(){
			// Count and items come straight from the fragment's current rows, so they change
			// whenever onListDataLoaded swaps the list.
			return fragment.rows.size();
		}

		@Override
		public Object getItem(int position){
			return fragment.rows.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}
	}
}
