/*
 * Hosts a product entry screen and adds products to the cart through the cart module.
 * selectAttributes adds a product directly when it has no required attributes; otherwise it shows
 * a SelectAttributeDialog, reusing one already registered under its tag, whose selection comes
 * back through addToCart. Both addToCart and onPause close that dialog if it is showing.
 */
package com.lorvatra.shopdash.module.product;

import android.app.FragmentManager;

import com.mivevel.framework.app.EntryActivityInterface;
import com.mivevel.framework.app.EntryFragmentConnecter;
import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.product.data.Product;

import java.util.ArrayList;

public class ProductEntryActivity extends AbsShopdashActivity implements EntryActivityInterface {
	private SelectAttributeDialog attributeDialog;
	final String attributeDialogTag = "tag_select_attribute";

	private void dismissAttributeDialog() {
		if (attributeDialog != null && attributeDialog.isShowing())
			attributeDialog.dismiss();
	}

	@Override
	public final int getLayoutId() {
		try {
			ProductEntryFragment frag = (ProductEntryFragment) findFragmentByName("product_entry");
			return frag.getProductId();
		} catch (Throwable t) {
			return 0;
		}
	}

	public final void selectAttributes(Product product) {
		// check if current product has attribute options
		if (product.getRequiredAttributes().isEmpty())
			addToCart(product, new ArrayList<Cart.SelectedAttribute>());
		else {
			FragmentManager fm = getFragmentManager();
			// Looking the dialog up by tag first reuses one the fragment manager still holds
			// instead of creating a second.
			attributeDialog = (SelectAttributeDialog) fm.findFragmentByTag(attributeDialogTag);
			if (attributeDialog == null)
				attributeDialog = new SelectAttributeDialog();

			attributeDialog.setProduct(product);
			attributeDialog.show(fm, attributeDialogTag);
		}
	}

	public final void addToCart(Product product, ArrayList<Cart.SelectedAttribute> sel) {
		CartModule module = (CartModule) moduleManager.getModule("cart");
		module.addProductWithAttributes(this, product, sel);

		dismissAttributeDialog();
	}

	@Override
	public void onPause() {
		super.onPause();

		dismissAttributeDialog();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only the constructor's effects matter here, since the new object isn't stored.
		new EntryFragmentConnecter(this);
	}
}
