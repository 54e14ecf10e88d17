package com.lorvatra.shopdash.module.cart.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.product.data.Product;

import ds.framework.v4.Settings;
import ds.framework.v4.common.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Persisted through Settings under "__cart__" plus cartId; items maps a shop id to that shop's
 * cart entries.
 */
public class Cart implements Serializable {

  /**
   * This map stores cart data.
   * Each item in the map represent the products in 1 shop.
  **/
  private HashMap<Integer, ArrayList<CartProduct>> items = new HashMap<>();
  private int cartId = -1;

  private Cart() {
  }

  public static Cart load(Context context) {
    // cartId stays -1 in this class, so load reads the same key that save writes.
    Cart cart = (Cart) Settings.getObject(context, "__cart__" + -1);

    if (cart != null) {

      ShopModule shopModule = (ShopModule) ModuleManager.getModule(context, "shop");

      // Remove deleted shops from the cart list
      ArrayList<Integer> removeShopIds = new ArrayList<Integer>();
      // Ids are collected first and removed afterwards, because removing from the map while
      // iterating its key set throws ConcurrentModificationException.
      for (Integer key : cart.items.keySet()) {
        if (shopModule.getShop(key) == null) {
          removeShopIds.add(key);
        }
      }
      // This pruning is not saved here; the stored copy keeps those shops until the next save.
      for (Integer shopId : removeShopIds) {
        cart.items.remove(shopId);
      }

      return cart;
    }

    return new Cart();
  }

  private void save(Context context) {
    Settings.putObject(context, "__cart__" + cartId, this);
  }

  public final HashMap<Integer, ArrayList<CartProduct>> getItems() {
    return items;
  }

  public final void removeShop(Context context, int shopId) {
    items.remove(shopId);
    save(context);
  }

  public final void removeProduct(Context context, CartProduct product) {
    for (ArrayList<CartProduct> items : items.values()) {
      // Iterates backwards so removing index i does not skip the next entry. Every entry with the
      // same id is removed from every shop, whatever its attributes.
      for (int i = items.size() - 1; i >= 0; i--) {
        CartProduct item = items.get(i);
        if (item.id == product.id) {
          items.remove(i);
        }
      }
    }
    save(context);
  }

  public final void addProduct(Context context, Product product, ArrayList<SelectedAttribute> attributes) {
    updateQuantity(context, new CartProduct(product, attributes), 1);
    Common.showToastResource(context, R.string.add_to_cart_success);
  }

  /**
   * number may be negative. Returns false and changes nothing when an existing entry's quantity
   * would drop to zero or below, or when no entry matches and number is zero or below.
   */
  public final boolean updateQuantity(Context context, CartProduct newProduct, int number) {
    ArrayList<CartProduct> items = this.items.get(newProduct.shopId);
    CartProduct existProduct = null;

    if (items != null) {
      // Find product in the same shop.
      for (CartProduct product : items) {
        // The same product with other attributes replaces the old entry. The loop must break
        // because removeProduct changes this list.
        if (newProduct.hasDifferentAttributes(product)) {
          removeProduct(context, product);
          break;
        } else if (newProduct.matches(product)) {
          existProduct = product;
          break;
        }
      }
    }
    else {
      items = new ArrayList<CartProduct>();
      // The new list is registered before anything is added, so the entry below lands in the map.
      this.items.put(newProduct.shopId, items);
    }

    if (existProduct == null && number > 0) {
      // If added product doesn't exist, add this item to the shop.
      this.items.put(newProduct.shopId, items);
      // Overrides the quantity of 1 that the constructor sets.
      newProduct.quantity = number;
      items.add(newProduct);
      existProduct = newProduct;
    }
    else if (existProduct != null && existProduct.quantity + number > 0) {
      // If added product is exist, change the value of quantity
      existProduct.quantity += number;
    } else {
      return false;
    }

    if (existProduct.quantity <= 0) {
      items.remove(existProduct);

      // Remove this kind of shop when there's no item in it.
      if (items.isEmpty()) {
        this.items.remove(newProduct.shopId);
      }
    }

    save(context);
    return true;
  }

  public final void removeSameProduct(Context context, CartProduct deleted) {
    for (ArrayList<CartProduct> items : items.values()) {
      for (int i = items.size() - 1; i >= 0; i--) {
        CartProduct item = items.get(i);
        // Removes every entry that matches, including identical attribute choices, in all shops.
        if (item.matches(deleted)) {
          items.remove(i);
        }
      }
    }

    save(context);
  }

  /**
   * Pairs an attribute with its chosen value. Serializable so it is stored with the cart.
   */
  public static class SelectedAttribute implements Serializable {
    public Product.Attribute attribute;
    public Product.AttributeValue value;

    public SelectedAttribute(Product.Attribute attribute, Product.AttributeValue value) {
      this.attribute = attribute;
      this.value = value;
    }
  }
}
