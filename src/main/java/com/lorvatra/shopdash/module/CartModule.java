/*
 * Holds one Cart and forwards add, remove and quantity changes to it. Each of these three methods
 * first calls getCart when the field is null, so the Cart is loaded once per module instance. The
 * module registers no tables.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.cart.data.Cart.SelectedAttribute;
import com.lorvatra.shopdash.module.cart.data.CartProduct;
import com.lorvatra.shopdash.module.product.data.Product;

import ds.framework.v4.db.Table;

import java.util.ArrayList;

public class CartModule extends Module {
	
	Cart cart;

	public CartModule() {
		super("cart");
	}

	@Override
	public final Table[] getTables() {
		return new Table[0];
	}

	public final void removeFromCart(Context context, CartProduct cartProduct) {
		if(cart == null) {
			getCart(context);
		}
		
		cart.removeSameProduct(context, cartProduct);
	}
	
	public final void addProductWithAttributes(Context context, Product product, ArrayList<Cart.SelectedAttribute> attributes) {
		if(cart == null) {
			getCart(context);
		}
		
		cart.addProduct(context, product, attributes);
	}

	public final boolean updateQuantity(Context context, CartProduct cartProduct, int quantity) {
		if(cart == null) {
			getCart(context);
		}
		
		return cart.updateQuantity(context, cartProduct, quantity);
	}
	
	/**
	 * Cart.load runs only on the first call. Later calls return the same Cart, even when given a
	 * different context.
	 */
	public final Cart getCart(Context context) {
		if(cart == null) {
			cart = Cart.load(context);
		}
		return cart;
	}
	
}
