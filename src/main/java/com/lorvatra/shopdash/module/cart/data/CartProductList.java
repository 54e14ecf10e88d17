/*
 * Builds the cart's products into display rows for a list fragment, on a loader thread. The loader
 * reads the cart and shop data from their modules and splits each shop's items into rows of at
 * most rowSize products. It adds the shop's name and logo and a formatted total, and drops shops
 * or products that fail along the way. deliverResult keeps the rows for getRows.
 */
package com.lorvatra.shopdash.module.cart.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.shop.data.Shop;

import ds.framework.v4.app.AbsDSListFragment;
import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CartProductList extends AbsDSListFragment.AbsListData {

  private ArrayList<CartRowData> rows;

  /**
   * Shop to show, or -1 to show every shop in the cart.
   */
  int shopId;
  /**
   * Slots per row; a shop's last row has trailing nulls when it isn't full.
   */
  int rowSize;

  public CartProductList(int shopId, int rowSize) {
    super();
    this.shopId = shopId;
    this.rowSize = rowSize;
  }

  @Override
  protected final AbsAsyncData.LoaderThread createLoaderThread() {
    return new AbsAsyncData.LoaderThread() {

      private ArrayList<CartRowData> result;

      @Override
      public Object getResult(boolean result_ok) {
        return result_ok ? result : null;
      }

      @Override
      protected boolean load(Thread thread) {
        Context context = Global.getContext();
        if (context != null) {
          result = new ArrayList<CartRowData>();

          Cart cart = ((CartModule) ModuleManager.getModule(context, "cart")).getCart(context);
          ShopModule shopModule = (ShopModule) ModuleManager.getModule(context, "shop");
          HashMap<Integer, ArrayList<CartProduct>> shopAndItems = cart.getItems();

          // A copy of the keys, as removeShop below changes the map.
          for (int shopId : new ArrayList<Integer>(shopAndItems.keySet())) {
            if (shopId == CartProductList.this.shopId || CartProductList.this.shopId == -1) {
              CartRowData cartRowData = null;
              int columnCount = 0;
              float total = 0f;

              try {
                ArrayList<CartProduct> items = shopAndItems.get(shopId);
                if (items.isEmpty()) {
                  continue;
                }

                cartRowData = new CartRowData();
                cartRowData.products = new CartProduct[rowSize];

                Shop shop = shopModule.getShop(shopId);
                // Only the first row of each shop gets labels; rows started inside the loop keep
                // labels null.
                cartRowData.labels = new String[] { shop.name, shop.logoUrl };

                for (CartProduct item : items) {
                  try {
                    cartRowData.products[columnCount] = item;
                    total += item.price * item.quantity;
                    columnCount++;
                    // A full row is stored and a fresh one started, so with rowSize 3 and five
                    // items the shop gets rows of 3 and 2.
                    if (columnCount == rowSize) {
                      result.add(cartRowData);
                      cartRowData = new CartRowData();
                      cartRowData.products = new CartProduct[rowSize];
                      columnCount = 0;
                    }
                  } catch (Throwable e) {
                    // Drop the product that couldn't be placed in a row.
                    cart.removeProduct(context, item);
                  }
                }

                // When the item count is a multiple of rowSize the last row is already stored, so
                // the total goes on the last added row; with rowSize 3 and six items, the second
                // full row carries it.
                if (columnCount > 0) {
                  result.add(cartRowData);
                } else {
                  cartRowData = result.get(result.size() - 1);
                }

                // The total is price times quantity summed over the shop's items, in the currency
                // of the first product in the row.
                cartRowData.total = Common.formatCurrency(total, cartRowData.products[0].currency);
              } catch (Throwable e) {
                // Any failure for this shop, such as a shop the shop module no longer returns,
                // removes the shop from the saved cart.
                cart.removeShop(context, shopId);
              }
            }
          }

          return true;
        }

        return false;
      }

    };
  }

  @Override
  public final void deliverResult(Object result, AbsAsyncData.OnDataLoadListener listener) {
    rows = (ArrayList<CartRowData>) result;
    super.deliverResult(result, listener);
  }

  public final ArrayList<CartRowData> getRows() {
    return rows;
  }

  public static class CartRowData implements Serializable {
    public CartProduct[] products;
    public String total;
    public String[] labels;
  }
}
