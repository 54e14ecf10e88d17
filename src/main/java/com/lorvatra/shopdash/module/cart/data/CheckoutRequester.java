/*
 * Sends an order checkout request for one shop's cart products and keeps the server's JSON reply.
 * setShopAndProducts must be called before the load runs. The loader turns each product into an
 * entry with id, amount, price and selected attributes, then adds the shop id and, when known, the
 * user's name and token. It reports success from the reply's "success" flag, and getCheckoutUrl
 * reads the url from that reply.
 */
package com.lorvatra.shopdash.module.cart.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.cart.data.Cart.SelectedAttribute;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutRequester extends AbsAsyncData {

  int shopId;
  JSONObject response;
  ArrayList<CartProduct> products = new ArrayList<CartProduct>();

  public CheckoutRequester() {
    super("checkout-requester");

    markPreloaded();
  }

  @Override
  protected final AbsAsyncData.LoaderThread createLoaderThread() {
    return new AbsAsyncData.LoaderThread() {
      @Override
      protected boolean load(Thread thread) {
        try {
          Context context = Global.getContext();
          Request request = new Request(context, "order.checkout");

          JSONArray items = new JSONArray();
          for (CartProduct product : products) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product_id", product.id);
            jsonObject.put("amount", product.quantity);
            jsonObject.put("price_gross", product.price);

            JSONObject attributes = new JSONObject();
            for (SelectedAttribute attribute : product.attributes) {
              // Attributes go out as an object keyed by attribute id as text, each mapped to the
              // chosen value id.
              attributes.put(String.valueOf(attribute.attribute.id), attribute.value.id);
            }
            jsonObject.put("attributes", attributes);
            items.put(jsonObject);
          }
          request.addParam("products", items, 1);
          request.addParam("shop_id", Integer.valueOf(shopId), 0);

          User user = ((UserModule) ModuleManager.getModule(context, "user")).getUser(context);
          // Both fields must be set, otherwise neither is sent; the email parameter carries the
          // user's token.
          if (user.name != null && user.token != null) {
            request.addParam("name", user.name, 1);
            request.addParam("email", user.token, 1);
          }

          request.prepare();
          request.setFormat("json");
          request.send();

          response = request.getResponse();

          // A reply without a "success" field counts as failure, and any exception while building
          // or sending also returns false.
          return response.optBoolean("success", false);

        } catch (Throwable e) {
        }

        return false;
      }
    };
  }

  public final void setShopAndProducts(int shopId, ArrayList<CartProduct> products) {
    this.shopId = shopId;
    this.products = products;
  }

  /**
   * Returns the checkout url from the response, or null if it has none.
   */
  public final String getCheckoutUrl() {
    // Reads the reply stored by the last load, so it is only meaningful after a load has set
    // response.
    JSONObject data = response.optJSONObject("data");
    return data.isNull("url") ? null : data.optString("url", "");
  }
}
